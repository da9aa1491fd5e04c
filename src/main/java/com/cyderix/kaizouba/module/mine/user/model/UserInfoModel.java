/*
 * Singleton client that fetches the current user's info through UserApi, with the base client
 * built in token mode, and hands the unwrapped bean to a caller's subscriber.
 */
package com.cyderix.kaizouba.module.mine.user.model;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.model.BaseApiClient;

import rx.Observable;
import rx.Subscriber;

public class UserInfoModel extends BaseApiClient<UserApi> {

    private static UserInfoModel instance = new UserInfoModel();

    protected UserInfoModel() {
        super(MODE_WITH_TOKEN);
    }

    public static UserInfoModel getInstance() {
        return instance;
    }

    /**
     * Builds a fresh observable on each call, so each fetch makes its own request.
     */
    public void fetchUserInfo(Subscriber<UserLoginInfo> subscriber) {
        subscribe(createObservable(), subscriber);
    }

    public Observable createObservable() {
        // Applies the base client's transform, then maps each envelope through ResultUnwrapper so
        // subscribers receive UserLoginInfo directly.
        return transform(api.getUserInfo())
                .map(new ResultUnwrapper<UserLoginInfo>());
    }
}
