/*
 * Base presenter holding a ContextProvider and an RxJava CompositeSubscription. Both are set by
 * attach, so subscriptions is null until the first attach, and each attach replaces it with a new,
 * empty one.
 */
package com.cyderix.kaizouba.networkrequest.core;

import rx.subscriptions.CompositeSubscription;

public class SubscriptionPresenter<T extends ContextProvider> {

    public CompositeSubscription subscriptions;
    private T provider;

    public void attach(T provider) {
        this.provider = provider;
        subscriptions = new CompositeSubscription();
    }

    public T getProvider() {
        return provider;
    }

}
