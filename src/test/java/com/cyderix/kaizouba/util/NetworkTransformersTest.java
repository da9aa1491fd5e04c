/*
 * Checks NetworkTransformers.getTransformer on two errors. The first is a 10003 expired-token
 * answer when no saved user exists to fetch a new token for; it reaches the HttpSubscriber
 * callback after a single request and clears the token. The second is a RuntimeException with no
 * message, which is passed on as the same object. Results are written from other threads, so the
 * fields are volatile and the test polls them with waitFor.
 */
package com.cyderix.kaizouba.util;

import static com.cyderix.kaizouba.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.module.mine.user.model.UserInfoModel;
import com.cyderix.kaizouba.module.mine.userlogin.bean.UserLoginInfo;
import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.networkrequest.subscriber.HttpSubscriber;
import com.cyderix.kaizouba.networkrequest.subscriber.ResultCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class NetworkTransformersTest {

    /**
     * Set from the subscriber's callbacks off the test thread; volatile makes the writes visible
     * to the polling lambdas.
     */
    private volatile String failure;
    private volatile Throwable error;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * An expired token with no saved user to fetch a new one for ends the request with its error,
     * after one request; an error without a message passes through unchanged.
     */
    @Test
    public void errorsThatNoNewTokenCanMendReachTheSubscriber() {
        Token stale = new Token();
        stale.setTokenType("Bearer");
        stale.setAccessToken("stale");
        // A token is present but no user has logged in, so the user-info call has only this token
        // to offer.
        TokenManager.getInstance().setToken(stale);
        int asked = server.requestCount("/Api/UserEncrypt/GetUserInfo");
        UserInfoModel.getInstance().fetchUserInfo(new HttpSubscriber<UserLoginInfo>(new ResultCallback<UserLoginInfo>() {
            @Override public void onComplete() { }
            @Override public void onNext(UserLoginInfo result) { }
            @Override public void onFailure(String code, String msg) { failure = msg; }
        }, RuntimeEnvironment.getApplication()));
        AppTestSupport.waitFor(() -> failure != null);
        assertEquals("10003|登录已过期", failure);
        // Exactly one more request means the expired answer was not retried.
        assertEquals(asked + 1, server.requestCount("/Api/UserEncrypt/GetUserInfo"));
        assertEquals("", TokenManager.getInstance().getAuthHeader());

        RuntimeException plain = new RuntimeException();
        // compose applies the transformer straight to Observable.error; the error lambda stores
        // whatever reaches the end of the chain.
        Observable.error(plain).compose(NetworkTransformers.getTransformer()).subscribe(o -> { }, e -> error = e);
        AppTestSupport.waitFor(() -> error != null);
        // assertSame requires the very instance, not an equal or wrapped error.
        assertSame(plain, error);
    }
}
