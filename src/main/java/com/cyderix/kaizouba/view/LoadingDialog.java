/*
 * Shows a full-screen loading dialog that a touch outside can't close. showDialog skips showing
 * over a finishing owner. The spinner is set visible on each start and gone on each stop, so it
 * turns only while the dialog is up.
 */
package com.cyderix.kaizouba.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyderix.kaizouba.R;

/**
 * 全屏加载框，显示一个转动的 LoadingView
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        // Only an Activity context becomes the owner; with any other context getOwnerActivity
        // stays null and showDialog always shows.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setContentView(R.layout.layout_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 所在界面已关闭时不显示
     */
    public void showDialog() {
        Activity owner = getOwnerActivity();
        if (owner != null && owner.isFinishing()) {
            return;
        }
        show();
    }

    public void stopDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** LoadingView turns only while it is set VISIBLE. */
    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.loading_view).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        findViewById(R.id.loading_view).setVisibility(View.GONE);
        super.onStop();
    }
}
