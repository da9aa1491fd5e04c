/*
 * Logs the user out for a login view through LogoutApi, using one subscriber that is rebuilt on
 * every call. Both completion and failure call the view's onLoginSuccess, so the view gets the
 * same callback whether or not the server call succeeds.
 */
package com.cyderix.kaizouba.module.mine.userlogin.presenter;

import com.cyderix.kaizouba.module.mine.userlogin.api.LogoutApi;
import com.cyderix.kaizouba.module.mine.userlogin.callback.UserLoginContract;
import com.cyderix.kaizouba.networkrequest.core.SubscriptionPresenter;
import com.cyderix.kaizouba.networkrequest.subscriber.LoadingSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;

public class LogoutPresenter extends SubscriptionPresenter<UserLoginContract.UserLoginView> {

    private LoadingSubscriber request;

    private void createRequest() {
        request = new LoadingSubscriber<>(new LogoutCallback(), getProvider().getContext());
    }

    /**
     * A subscriber that is still subscribed is unsubscribed before it is replaced, so only the
     * latest logout stays subscribed.
     */
    public void logout() {
        if (request == null) {
            createRequest();
        } else if (request.isUnsubscribed()) {
            createRequest();
        } else {
            request.unsubscribeRequest();
            createRequest();
        }
        LogoutApi.getInstance().logout(request);
    }

    private class LogoutCallback implements ResultCallback<Object> {

        @Override
        public void onComplete() {
            getProvider().onLoginSuccess();
        }

        @Override
        public void onNext(Object o) {
        }

        @Override
        public void onFailure(String code, String msg) {
            getProvider().onLoginSuccess();
        }
    }
}
