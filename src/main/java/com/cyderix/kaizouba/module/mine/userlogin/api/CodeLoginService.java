/*
 * Declares the Retrofit endpoint for logging in by code. It posts the mobile number and code as
 * form fields and returns the server reply wrapped in a ResponseEnvelope.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CodeLoginService {
    /**
     * Form keys are case-sensitive: this endpoint takes "Mobile" and "Code", while the send-code
     * endpoint uses a lowercase "mobile".
     */
    @FormUrlEncoded
    @POST("/Api/LoginEncrypt/ByCode")
    Observable<ResponseEnvelope<UserLoginInfo>> loginByCode(
            @Field("Mobile") String mobile, @Field("Code") String authCode);
}
