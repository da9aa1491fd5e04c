package com.cyderix.kaizouba.base;

import android.app.Activity;
import android.view.View;

/**
 * 标题栏返回按钮：关闭所在界面
 */
public class CloseActivityListener implements View.OnClickListener {

    private Activity activity;

    public CloseActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity instanceof BaseAppCompatActivity) {
            ((BaseAppCompatActivity) activity).closeActivity();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
