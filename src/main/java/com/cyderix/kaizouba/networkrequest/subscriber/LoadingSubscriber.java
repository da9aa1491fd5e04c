/*
 * Adds a loading dialog to HttpSubscriber. onStart posts a show message, and completion, error or
 * unsubscription post a hide message, after which the handler is dropped so later show or hide
 * calls do nothing. Cancelling the dialog unsubscribes the request and closes the host when it is
 * a BaseAppCompatActivity.
 */
package com.cyderix.kaizouba.networkrequest.subscriber;

import android.content.Context;

import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.networkrequest.loading.CancelListener;
import com.cyderix.kaizouba.networkrequest.loading.LoadingHandler;

/**
 * 带加载窗口的Http请求
 */
public class LoadingSubscriber<T> extends HttpSubscriber<T> implements CancelListener {

    private LoadingHandler loadingHandler;

    public LoadingSubscriber(ResultCallback callback, Context context) {
        super(callback, context);
        // The handler is created on the constructing thread, so the dialog appears there even when
        // onStart runs elsewhere; this subscriber acts as the cancel listener.
        loadingHandler = new LoadingHandler(context, this, true);
    }

    private void showLoading() {
        if (loadingHandler != null) {
            loadingHandler.obtainMessage(1).sendToTarget();
        }
    }

    private void hideLoading() {
        if (loadingHandler != null) {
            loadingHandler.obtainMessage(2).sendToTarget();
            loadingHandler = null;
        }
    }

    @Override
    public void onCancel() {
        unsubscribeRequest();
        if (context != null && (context instanceof BaseAppCompatActivity)){
            ((BaseAppCompatActivity) context).closeActivity();
        }
    }

    @Override
    public void unsubscribeRequest() {
        super.unsubscribeRequest();
        hideLoading();
    }

    @Override
    public void onCompleted() {
        hideLoading();
        super.onCompleted();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        hideLoading();
    }

    @Override
    public void onStart() {
        showLoading();
    }
}
