/*
 * Declares the Retrofit logout endpoint, a POST with no fields whose reply body is typed only as
 * Object.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.networkrequest.core.ResponseEnvelope;

import retrofit2.http.POST;

import rx.Observable;

/**
 *退出登录服务
 */
public interface LogoutService {

    @POST("/Api/User/LogOut")
    Observable<ResponseEnvelope<Object>> logout();

}
