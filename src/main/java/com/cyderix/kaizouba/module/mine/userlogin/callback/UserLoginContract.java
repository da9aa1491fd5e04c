/*
 * Declares the callback through which a login view, also a context provider, learns that login
 * succeeded.
 */
package com.cyderix.kaizouba.module.mine.userlogin.callback;

import com.cyderix.kaizouba.networkrequest.core.ContextProvider;

public interface UserLoginContract {

    interface UserLoginView extends ContextProvider {

        void onLoginSuccess();
    }
}
