/*
 * Issues the logout request through LogoutService with the base client's MODE_WITH_TOKEN mode. The
 * envelope is unwrapped and the chain is passed through the base transform before the caller's
 * subscriber is attached.
 */
package com.cyderix.kaizouba.module.mine.userlogin.api;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;

import rx.Observable;
import rx.Subscriber;

/**
 *退出登录接口
 */
public class LogoutApi extends BaseApiClient<LogoutService> {

    private static LogoutApi instance = new LogoutApi();

    private LogoutApi() {
        super(MODE_WITH_TOKEN);
    }

    public static LogoutApi getInstance() {
        return instance;
    }

    public void logout(Subscriber<UserLoginInfo> subscriber) {
        subscribe(buildLogoutObservable(), subscriber);
    }

    /**
     * Unlike the login clients, this wraps the chain in transform() itself, so logout() can
     * subscribe it directly without extra composition.
     */
    public Observable buildLogoutObservable() {
        return transform(api.logout().map(new ResultUnwrapper<Object>()));
    }
}
