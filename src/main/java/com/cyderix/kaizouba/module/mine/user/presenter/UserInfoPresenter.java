/*
 * Drives the user-info load for an attached UserView. Each load wraps an inner callback in a
 * LoadingSubscriber built with the view's context and passes it to UserInfoModel. A non-null
 * result is written to UserSession and then UserCache before the view is asked to show it. Only
 * the latest subscriber is kept, so the view must be attached before loadUserInfo runs, and
 * unsubscribe cancels whatever request is still pending.
 */
package com.cyderix.kaizouba.module.mine.user.presenter;

import com.cyderix.kaizouba.module.mine.user.contract.UserContract;
import com.cyderix.kaizouba.module.mine.user.model.UserInfoModel;
import com.cyderix.kaizouba.module.mine.user.cache.UserCache;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.core.SubscriptionPresenter;
import com.cyderix.kaizouba.networkrequest.subscriber.LoadingSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;

public class UserInfoPresenter extends SubscriptionPresenter<UserContract.UserView> {

    private LoadingSubscriber subscriber;

    private void createSubscriber() {
        subscriber = new LoadingSubscriber<>(new UserInfoSubscriber(), getProvider().getContext());
    }

    /**
     * A still-active previous request is cancelled before the new subscriber is created, so a
     * stale response cannot reach the view after a newer load starts; absent or finished
     * subscribers are simply replaced.
     */
    public void loadUserInfo() {
        if (subscriber == null) {
            createSubscriber();
        } else if (subscriber.isUnsubscribed()) {
            createSubscriber();
        } else {
            subscriber.unsubscribeRequest();
            createSubscriber();
        }
        UserInfoModel.getInstance().fetchUserInfo(subscriber);
    }

    public void unsubscribe() {
        if (subscriber != null) {
            subscriber.unsubscribeRequest();
        }
    }

    private class UserInfoSubscriber implements ResultCallback<UserLoginInfo> {

        @Override
        public void onComplete() {

        }

        @Override
        public void onNext(UserLoginInfo userLoginInfo) {
            // A null result is dropped without touching session, cache or view.
            if (userLoginInfo != null) {
                UserSession.getInstance().setUser(userLoginInfo);
                UserCache.getInstance().setUserInfo(userLoginInfo);
                getProvider().showUserInfo(userLoginInfo);
            }
        }

        @Override
        public void onFailure(String errorCode, String message) {

        }
    }
}
