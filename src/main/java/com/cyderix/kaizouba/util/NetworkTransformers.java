/*
 * Provides an RxJava transformer that subscribes on the io scheduler and delivers on the Android
 * main thread. On an error whose message starts with the token-expired result code, it clears the
 * stored token and, when saved credentials exist, fetches a new token and stores it.
 * needsTokenRefresh decides whether such a fetch is possible: there must be no token type but a
 * saved id and password. refreshTokenIfNeeded puts the token fetch in front of the given
 * observable and stores the result before passing control on to that observable.
 */
package com.cyderix.kaizouba.util;

import android.text.TextUtils;

import com.cyderix.kaizouba.config.ResultCode;
import com.cyderix.kaizouba.module.mine.userlogin.session.UserSession;
import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.networkrequest.model.TokenApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NetworkTransformers {
    /**
     * One raw instance is shared by every type, and getTransformer hands it out with an unchecked
     * cast to the caller's T.
     */
    private static Observable.Transformer transformer = createRetryTransformer();
    public static  <T> Observable.Transformer<T, T> getTransformer() {
        return transformer;
    }

    public static Observable refreshTokenIfNeeded(final Observable source) {
        if (needsTokenRefresh()) {
            return TokenApi.getInstance()
                    .fetchToken(String.valueOf(UserSession.getInstance().getSavedId()),
                            UserSession.getInstance().getSavedPassword()).
                            flatMap(new Func1<Token, Observable<?>>() {
                                @Override
                                public Observable<?> call(Token result) {
                                    TokenManager.getInstance().setToken(result);
                                    return source;
                                }
                            });
        } else {
            return source;
        }
    }

    /**
     * Requires getToken() to return non-null. Example: an empty token type with id "42" and a
     * saved password gives true, while an empty id or password gives false whatever the token
     * holds.
     */
    public static boolean needsTokenRefresh() {
        String tokenType = TokenManager.getInstance().getToken().getTokenType();
        String userId = UserSession.getInstance().getSavedId();
        String password = UserSession.getInstance().getSavedPassword();
        return (tokenType == null || TextUtils.isEmpty(tokenType))
                && !TextUtils.isEmpty(userId)
                && !TextUtils.isEmpty(password);
    }

    private static <T> Observable.Transformer<T, T> createRetryTransformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source.retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(final Observable<? extends Throwable> errors) {
                        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                Observable observable;
                                // Error messages are parsed as "code|text". String.valueOf turns a
                                // null message into "null", so split always gets a string and
                                // errorInfo always has at least one element.
                                String[] errorInfo = String.valueOf(throwable.getMessage()).split("\\|");
                                if (errorInfo.length > 0 && errorInfo[0].equals(ResultCode.TOKEN_EXPIRE.toString())) {
                                    // The stored token is cleared before the refresh check runs.
                                    // When a refresh happens, retry(1) resubscribes the refresh
                                    // chain once if it fails.
                                    TokenManager.getInstance().clearToken();
                                    // with no saved user to fetch a new token for, the error goes on to the subscriber
                                    observable = needsTokenRefresh() ? refreshTokenIfNeeded(errors).retry(1) : Observable.error(throwable);
                                } else {
                                    // Any other error ends the stream and reaches the subscriber
                                    // unchanged.
                                    observable = Observable.error(throwable);
                                }
                                return observable;
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
