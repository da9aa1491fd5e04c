/*
 * Supplies an Android Context; SubscriptionPresenter's type parameter is bounded by this
 * interface.
 */
package com.cyderix.kaizouba.networkrequest.core;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
