/*
 * Declares the Retrofit endpoint for password login. It posts the encrypted mobile number and the
 * password as the Mobile and Pwd form fields and returns a ResponseEnvelope of user info.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 *密码登录服务
 */
public interface PwdLoginService {
    @FormUrlEncoded
    @POST("/Api/LoginEncrypt/ByPwd")
    Observable<ResponseEnvelope<UserLoginInfo>> loginByPwd(
            @Field("Mobile") String mobile, @Field("Pwd") String pwd);
}
