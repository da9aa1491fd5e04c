/*
 * Sends a password login request. The mobile number is encrypted with AesUtil and posted through
 * PwdLoginService, and the response envelope is unwrapped; getInstance returns the shared
 * instance.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;
import com.cyderix.kaizouba.util.AesUtil;

import rx.Observable;

/**
 *密码登录接口
 */
public class PwdLoginApi extends BaseApiClient<PwdLoginService> {

    private static PwdLoginApi instance = new PwdLoginApi();

    private PwdLoginApi() {
        super(MODE_DEFAULT);
    }

    public static PwdLoginApi getInstance() {
        return instance;
    }

    /**
     * The password is sent exactly as passed in; only the mobile number is encrypted. The caller
     * must apply any transform and subscribe.
     */
    public Observable loginByPwd(String mobile, String pwd) {
        String enMobile = AesUtil.encrypt(mobile);
        return api.loginByPwd(enMobile, pwd)
                .map(new ResultUnwrapper<UserLoginInfo>());
    }
}
