package com.cyderix.kaizouba.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.cyderix.kaizouba.R;

/**
 * 全屏加载框，显示一个转动的 LoadingView
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.layout_loading_dialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 所在界面已关闭时不显示
     */
    public void showDialog() {
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        show();
    }

    public void stopDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
