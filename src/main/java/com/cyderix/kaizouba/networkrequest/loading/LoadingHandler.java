/*
 * Shows and hides one loading dialog in response to messages: what 1 shows it, what 2 hides it,
 * and other codes are ignored. The dialog is built lazily on show and dropped on hide, so repeated
 * shows never stack and a later show builds a fresh dialog.
 */
package com.cyderix.kaizouba.networkrequest.loading;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.cyderix.kaizouba.view.LoadingDialog;

public class LoadingHandler extends Handler {

    private Context context;
    private CancelListener listener;
    private LoadingDialog dialog;
    private boolean cancelable;

    public LoadingHandler(Context context, CancelListener listener, boolean cancelable) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so this must
        // be built on a thread that has one, such as the main thread.
        super();
        this.context = context;
        this.listener = listener;
        this.cancelable = cancelable;
    }

    private void showLoading() {
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            dialog.setCancelable(cancelable);
            if (cancelable) {
                // Only a cancelable dialog forwards user cancellation to the listener, which must
                // then be non-null.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                });
            }
            if(! dialog.isShowing()){
                dialog.showDialog();
            }
        }
    }

    private void hideLoading() {
        if (dialog != null) {
            dialog.stopDialog();
            dialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 显示加载框
                showLoading();
                break;
            case 2: // 隐藏加载框
                hideLoading();
                break;
        }
    }
}
