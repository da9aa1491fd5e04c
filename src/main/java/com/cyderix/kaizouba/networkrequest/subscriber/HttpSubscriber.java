/*
 * Turns an RxJava request stream into ResultCallback calls: each item goes to onNext, completion
 * goes to onComplete, and every error passes through handleError, which shows a toast and reports
 * a code and message through onFailure. Errors are sorted by exception type. Known network and
 * parse errors get a fixed toast text, while any other error's message is read as "code|text" and
 * routed by its code. showErrorToCallback decides whether coded errors with no special handling
 * reach the callback with their own code. Subclasses hook the Subscriber lifecycle, as
 * LoadingSubscriber does.
 */
package com.cyderix.kaizouba.networkrequest.subscriber;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.config.ResultCode;
import com.cyderix.kaizouba.networkrequest.manager.TokenManager;
import com.cyderix.kaizouba.util.Logger;
import com.cyderix.kaizouba.util.StringUtils;
import com.cyderix.kaizouba.util.ToastUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.exceptions.CompositeException;
import rx.exceptions.OnErrorFailedException;

/**
 * Http请求
 */
public class HttpSubscriber<T> extends Subscriber<T> {

    protected ResultCallback callback;     // 数据回调接口
    protected Context context;          // 上下文

    /**
     * When true, a coded server error with no special handling goes to onFailure with its own code
     * and text instead of the generic ERROR code and full message.
     */
    protected boolean showErrorToCallback = false; // 是否把错误返回值回调回去，默认false，直接由错误拦截处理

    public HttpSubscriber(ResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    public HttpSubscriber(ResultCallback callback, Context context, boolean showErrorToCallback) {
        this.callback = callback;
        this.context = context;
        this.showErrorToCallback = showErrorToCallback;
    }

    /**
     * Picks the toast and the onFailure arguments for one error; most paths end at the shared
     * onFailure(ERROR, full message) at the bottom, and only the coded-message branch can return
     * earlier with other arguments.
     */
    protected void handleError(Throwable e) {
        Logger.log("HttpSubscriber", e.getMessage());
        // With no context the error is only logged, so the callback never hears of it.
        if (context == null) {
            return;
        }
        // Each cause inside a composite is fed back through onError, so subclass overrides also
        // run once per cause, and the wrapper itself produces no callback.
        if (e instanceof CompositeException) {
            CompositeException exception = (CompositeException) e;
            List<Throwable> exceptions = exception.getExceptions();
            for (Throwable throwable : exceptions) {
                onError(throwable);
            }
            return;
        }
        String msg = e.getMessage();
        String errName = "";
        // Subclasses are tested before their parents: SocketTimeoutException, UnknownHostException
        // and SSLHandshakeException are IOExceptions, and ConnectException is a SocketException,
        // so moving the SocketException or IOException test up would catch them first. Toasts use
        // the application context, not the field.
        if (e instanceof SocketTimeoutException) {
            errName = "SocketTimeoutException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_timeout));
        } else if (e instanceof ConnectException) {
            errName = "ConnectException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network));
        } else if (e instanceof HttpException) {
            errName = "HttpException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network));
        } else if (e instanceof NullPointerException) { // NullPointerException
            errName = "NullPointerException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_timeout));
        } else if (e instanceof OnErrorFailedException) { // OnErrorFailedException
            errName = "OnErrorFailedException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_timeout));
        } else if (e instanceof UnknownHostException) { // UnknownHostException
            errName = "UnknownHostException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network));
        } else if (e instanceof SocketException) { // SocketException
            errName = "SocketException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network));
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {// 这几个异常归为解析错误
            if (e instanceof JsonParseException)
                errName = "JsonParseException";
            else if (e instanceof JSONException)
                errName = "JSONException";
            if (e instanceof ParseException)
                errName = "ParseException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network));
        } else if (e instanceof SSLHandshakeException) {
            errName = "SSLHandshakeException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network));
        } else if (e instanceof IOException) {
            errName = "IOException";
            ToastUtils.showCentered(AppApplication.getContext(), AppApplication.getContext().getString(R.string.err_no_network));
        } else { // 未知错误
            // Any other error is treated as a server message shaped "code|text"; for example
            // "X|Bad input" splits into ["X", "Bad input"], and a message with no bar gives one
            // element holding the whole message.
            errName = "未知错误";
            reportError(errName, msg);
            // A null message becomes "", which splits to one empty element and so skips the code
            // checks below.
            String message = msg == null ? "" : msg;
            String[] split = message.split("\\|");
            if (split.length <= 0) {
                ToastUtils.showCentered(context, message);
                return;
            }
            if (!StringUtils.isEmptyString(split[0])) {
                // For these codes, when a callback exists, it gets the code and text and no toast
                // is shown; for example "X|Bad input" gives onFailure("X", "Bad input"), and a
                // bare "X" gives onFailure(ERROR, "X"). With no callback the flow falls through to
                // the toast.
                if (split[0].equals(ResultCode.NO_DATA.toString())
                        || split[0].equals(ResultCode.PASSWORD_ERROR.toString())
                        || split[0].equals(ResultCode.PHONE_ERROR.toString())
                        || split[0].equals(ResultCode.ORDER_HAS_PAYBACK_ERROR.toString()) // 已经还过了
                        ) {
                    if (callback != null) {
                        if (split.length > 1) {
                            callback.onFailure(split[0], split[1]);
                        } else {
                            callback.onFailure(ResultCode.ERROR.toString(), split[0]);
                        }
                        return;
                    }
                } else if (split[0].equals(ResultCode.TOKEN_EXPIRE.toString())) {// 未登录
                    TokenManager.getInstance().clearToken();
                    if (callback != null) {
                        callback.onFailure(ResultCode.ERROR.toString(), e.getMessage());
                    }
                    return;
                }
                // Other codes that carry text toast that text, for example "Y|Try later" shows
                // "Try later".
                if (split.length > 1) {
                    ToastUtils.showCentered(AppApplication.getContext(), split[1]);
                }
            }
            // With the flag set and a callback present, the split code and text replace the
            // generic failure below; otherwise the flow reaches the final onFailure(ERROR, full
            // message).
            if (showErrorToCallback) {
                if (callback != null) {
                    if (split.length > 1) {
                        callback.onFailure(split[0], split[1]);
                    } else {
                        callback.onFailure(ResultCode.ERROR.toString(), split[0]);
                    }
                    return;
                }
            }
        }
        // Reached by every typed exception and by coded errors that did not return above.
        reportError(errName, msg);

        if (callback != null) {
            callback.onFailure(ResultCode.ERROR.toString(), e.getMessage());
        }
    }

    private void reportError(String errName, String errMsg) {

    }

    // 取消订阅的请求
    public void unsubscribeRequest() {
        // The guard makes a second call, for example from both cancel and teardown, do nothing.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public void onCompleted() {
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        handleError(e);
    }

    @Override
    public void onNext(T t) {
        if (callback != null) {
            callback.onNext(t);
        }
    }
}
