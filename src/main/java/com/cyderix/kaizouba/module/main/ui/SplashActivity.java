/*
 * Runs MainPresenter.loadData on start, then shows the splash for two seconds before opening
 * MainActivity. When the activity is not the root of its task, it finishes at once instead. A
 * static handler holds the activity only weakly; its message 0 starts MainActivity and finishes
 * the splash. onDestroy drops any pending message so a closed splash opens nothing.
 */
package com.cyderix.kaizouba.module.main.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyderix.kaizouba.R;
import com.cyderix.kaizouba.base.BaseAppCompatActivity;
import com.cyderix.kaizouba.module.main.presenter.MainPresenter;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseAppCompatActivity {

    private MainPresenter startupTask;
    private SplashHandler splashHandler;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreateBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        startupTask = new MainPresenter();
        // loadData runs even when the splash closes at once just below.
        startupTask.loadData();
        if (!isTaskRoot()) { //不是任务栈根时直接关闭
            finish();
        } else {
            if (splashHandler == null)
                splashHandler = new SplashHandler(this);
            // Message 0 is handled after 2000 ms, which gives the splash its two-second display.
            splashHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // a splash left early (back) opens no main screen afterwards
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private static class SplashHandler extends Handler {

        /**
         * The weak reference keeps a pending message from holding a destroyed activity in memory.
         */
        private final WeakReference<SplashActivity> activityRef;


        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        public void navigateToMain() {
            SplashActivity activity = activityRef.get();
            // The activity may already have been collected, in which case nothing is opened.
            if (activity == null) {
                return;
            }
            activity.intoActivity(MainActivity.class);
            // Finishing after starting MainActivity keeps the splash out of the back stack.
            activity.finish();
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    navigateToMain();
                    break;
                default:
                    break;
            }
        }

    }
}
