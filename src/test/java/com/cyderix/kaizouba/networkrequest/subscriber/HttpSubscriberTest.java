/*
 * Feeds errors to HttpSubscriber.onError and records both the toast shown and what the
 * ResultCallback heard, as "toast / code|msg". Network-type exceptions toast a fixed text and
 * report code 10001 with the exception's message. A RuntimeException whose message is "code|text"
 * is routed by its code: to the callback alone, to a toast, or to clearing the stored token. The
 * showErrorToCallback flag decides whether a toasted code reaches the callback under its own code.
 */
package com.cyderix.kaizouba.networkrequest.subscriber;

import static org.junit.Assert.assertEquals;

import com.cyderix.kaizouba.AppTestSupport;
import com.cyderix.kaizouba.networkrequest.data.Token;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

@RunWith(RobolectricTestRunner.class)
public class HttpSubscriberTest {

    private static final String TIMEOUT = "网络请求超时，请稍后重试";
    private static final String NO_NETWORK = "网络不可用，请检查网络设置";

    /** The failure the callback heard, as "code|text", or null. */
    private String failure;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetApp();
    }

    /**
     * Resets failure before each error, so a callback that never fires shows as "null" in the
     * result.
     */
    private HttpSubscriber<Object> subscriber(boolean showErrorToCallback) {
        failure = null;
        return new HttpSubscriber<>(new ResultCallback<Object>() {
            @Override public void onComplete() { }
            @Override public void onNext(Object result) { }
            @Override public void onFailure(String code, String msg) { failure = code + "|" + msg; }
        }, RuntimeEnvironment.getApplication(), showErrorToCallback);
    }

    /** Feeds the error and returns the toast it showed (null when none) and what the callback heard. */
    private String fail(Throwable e, boolean showErrorToCallback) {
        // Comparing the toast count before and after tells whether this error showed a toast; the
        // latest toast text alone could come from an earlier step.
        int toasts = ShadowToast.shownToastCount();
        subscriber(showErrorToCallback).onError(e);
        String toast = ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
        // String concatenation turns a missing toast or a missing failure into the word null, e.g.
        // "null / 10002|没有数据".
        return toast + " / " + failure;
    }

    @Test
    public void networkFailuresToastTheirTextAndReportError() {
        assertEquals(TIMEOUT + " / 10001|t", fail(new SocketTimeoutException("t"), false));
        assertEquals(NO_NETWORK + " / 10001|c", fail(new ConnectException("c"), false));
        assertEquals(NO_NETWORK + " / 10001|u", fail(new UnknownHostException("u"), false));
        assertEquals(NO_NETWORK + " / 10001|j", fail(new JsonParseException("j"), false));
        assertEquals(NO_NETWORK + " / 10001|i", fail(new IOException("i"), false));
        // A NullPointerException gets the timeout text, with its message passed to the callback
        // under 10001.
        assertEquals(TIMEOUT + " / 10001|n", fail(new NullPointerException("n"), false));
        // A 502 HttpException is built from an empty error body, and its own getMessage is what
        // the callback receives.
        HttpException http = new HttpException(Response.error(502, ResponseBody.create(null, "")));
        assertEquals(NO_NETWORK + " / 10001|" + http.getMessage(), fail(http, false));
    }

    @Test
    public void serverCodesGoToCallbackToastOrTokenReset() {
        // Codes 10002, 10005 and 10004 show no toast and hand their code and text to the callback.
        assertEquals("null / 10002|没有数据", fail(new RuntimeException("10002|没有数据"), false));
        assertEquals("null / 10005|密码错误", fail(new RuntimeException("10005|密码错误"), false));
        assertEquals("null / 10004|手机号未注册", fail(new RuntimeException("10004|手机号未注册"), false));
        // For 10009 with the flag false, the text is toasted and the callback gets 10001 with the
        // whole "code|text" as its message; with the flag true, it gets 10009 and the text.
        assertEquals("验证码错误 / 10001|10009|验证码错误", fail(new RuntimeException("10009|验证码错误"), false));
        assertEquals("验证码错误 / 10009|验证码错误", fail(new RuntimeException("10009|验证码错误"), true));
        // With no message, the callback gets 10001 and null.
        assertEquals("null / 10001|null", fail(new RuntimeException(), false));

        Token token = new Token();
        token.setTokenType("Bearer");
        token.setAccessToken("abc");
        TokenManager.getInstance().setToken(token);
        // 10003 shows no toast, reports 10001 with the whole message, and clears the token set
        // just above, so the header becomes empty.
        assertEquals("null / 10001|10003|登录已过期", fail(new RuntimeException("10003|登录已过期"), false));
        assertEquals("", TokenManager.getInstance().getAuthHeader());
    }
}
