/*
 * Runs password login followed by token retrieval as one RxJava chain. login drops any previous
 * request and makes a new HttpSubscriber, hashes the password with MD5 for PwdLoginApi, updates
 * UserSession from the returned info, and then fetches a token with that info's user id and
 * password. The resulting Token reaches TokenSubscriber through the shared network transformer,
 * and TokenSubscriber stores it.
 */
package com.cyderix.kaizouba.networkrequest.presenter;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.base.LoadResult;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.module.mine.userlogin.api.PwdLoginApi;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.core.ContextProvider;
import com.cyderix.kaizouba.networkrequest.core.SubscriptionPresenter;
import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.networkrequest.model.TokenApi;
import com.cyderix.kaizouba.networkrequest.subscriber.HttpSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;
import com.cyderix.kaizouba.util.Md5Util;
import com.cyderix.kaizouba.util.NetworkTransformers;

import rx.Observable;
import rx.functions.Func1;

/**
 * <p/>
 * Description: 登陆业务逻辑实现类
 */
public class LoginPresenter extends SubscriptionPresenter<ContextProvider> {
    private HttpSubscriber subscriber;

    //重建subscriber
    private void resetSubscriber() {
        // The subscriber gets the application context, not the provider's, so it does not depend
        // on attach having been called.
        subscriber = new HttpSubscriber<Token>(new TokenSubscriber(), AppApplication.getContext());
    }

    /**
     * 登陆
     *
     * @param phone
     * @param pwd
     */
    public void login(String phone, String pwd) {

        // All three branches end in a fresh subscriber. Only one that is still subscribed is first
        // told to drop its in-flight request, so a second login call stops the first.
        if (subscriber == null) {
            resetSubscriber();
        } else if (subscriber.isUnsubscribed()) {
            resetSubscriber();
        } else {
            subscriber.unsubscribeRequest();
            resetSubscriber();
        }

        //Operator(Function)
        PwdLoginApi.getInstance().loginByPwd(phone, Md5Util.md5(pwd))
                .flatMap(new Func1<UserLoginInfo, Observable<?>>() {

                    @Override
                    public Observable<?> call(UserLoginInfo userLoginInfo) {

                        Observable<?> observable = null;

                        if (null != userLoginInfo) {
                            // The session is replaced only when the returned user id differs from
                            // the current one, which keeps existing session data for a repeat
                            // login of the same user.
                            if (!userLoginInfo.getLoanUserId().equals(UserSession.getInstance().getUserId())) {
                                UserSession.getInstance().setUser(userLoginInfo);
                            }
                            //如果login result 成功,接着调用token接口
                            observable = TokenApi.getInstance().fetchToken(String.valueOf(userLoginInfo.getLoanUserId()), userLoginInfo.getPassword());
                            return observable;
                        } else {
                            return observable;
                        }
                    }
                })
                .compose(NetworkTransformers.<Token>getTransformer())
                .subscribe(subscriber);
    }

    private class TokenSubscriber implements ResultCallback<Token> {
        @Override
        public void onComplete() {
        }

        @Override
        public void onNext(Token result) {
            if ( null != result) {
                // fetchToken's map has already stored this token, so this second setToken writes
                // the same values to preferences again.
                TokenManager.getInstance().setToken(result);
                org.greenrobot.eventbus.c.a().a("event_main_activity_login_tag", new LoadResult());
            }
        }

        @Override
        public void onFailure(String errorCode, String message) {
        }
    }
}
