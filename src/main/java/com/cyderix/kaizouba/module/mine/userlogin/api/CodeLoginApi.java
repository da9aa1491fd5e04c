/*
 * Sends a login-by-code request. The mobile number is encrypted with AesUtil and posted through
 * CodeLoginService, and the response envelope is unwrapped; getInstance returns the one shared
 * instance.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;
import com.cyderix.kaizouba.util.AesUtil;

import rx.Observable;

public class CodeLoginApi extends BaseApiClient<CodeLoginService> {

    private static CodeLoginApi instance = new CodeLoginApi();

    private CodeLoginApi() {
        super(MODE_DEFAULT);
    }

    public static CodeLoginApi getInstance() {
        return instance;
    }

    /**
     * Only the mobile number is encrypted; the code is sent as given. No transform() is applied
     * here, so LoginPresenter composes NetworkTransformers.getTransformer() onto the result
     * itself.
     */
    public Observable loginByCode(String mobile, String authCode) {
        String enMobile = AesUtil.encrypt(mobile);
        return api.loginByCode(enMobile, authCode)
                .map(new ResultUnwrapper<UserLoginInfo>());
    }
}
