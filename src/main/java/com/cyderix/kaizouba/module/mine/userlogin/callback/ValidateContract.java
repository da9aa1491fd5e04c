/*
 * Declares the callback through which a validation view, also a context provider, learns that
 * validation succeeded.
 */
package com.cyderix.kaizouba.module.mine.userlogin.callback;

import com.cyderix.kaizouba.networkrequest.core.ContextProvider;

public interface ValidateContract {

    interface ValidateView extends ContextProvider {

        void onValidateSuccess();
    }
}
