/*
 * Holds one process-wide UserLoginInfo in an eagerly created singleton; the presenter replaces it
 * after each successful user-info fetch.
 */
package com.cyderix.kaizouba.module.mine.user.cache;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;

public class UserCache {

    private static UserCache instance = new UserCache();

    private UserLoginInfo userInfo;

    private UserCache() {
        // Starts with an empty bean, so the field is non-null until setUserInfo is given null.
        userInfo = new UserLoginInfo();
    }

    public static UserCache getInstance() {
        return instance;
    }

    public void setUserInfo(UserLoginInfo userInfo) {
        this.userInfo = userInfo;
    }
}
