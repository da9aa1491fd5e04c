/*
 * Declares the Retrofit endpoint that requests a login code, taking the encrypted mobile number as
 * the lowercase "mobile" form field.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CodeSendService {
    @FormUrlEncoded
    @POST("/Api/LoginEncrypt/GetCode")
    Observable<ResponseEnvelope<Object>> sendCode(@Field("mobile") String mobile);

}
