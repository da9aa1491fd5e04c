/*
 * Retrofit declaration of the user-info endpoint; the call takes no parameters and emits the
 * response envelope as an RxJava observable.
 */
package com.cyderix.kaizouba.module.mine.user.model;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

import retrofit2.http.POST;

import rx.Observable;

public interface UserApi {

    @POST("/Api/UserEncrypt/GetUserInfo")
    Observable<ResponseEnvelope<UserLoginInfo>> getUserInfo();
}
