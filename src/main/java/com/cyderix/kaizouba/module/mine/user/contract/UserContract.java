/*
 * Declares the view side of the user-info screen: a context provider that can display fetched
 * login info.
 */
package com.cyderix.kaizouba.module.mine.user.contract;

import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.core.ContextProvider;

public interface UserContract {

    interface UserView extends ContextProvider {

        void showUserInfo(UserLoginInfo loginInfo);
    }
}
