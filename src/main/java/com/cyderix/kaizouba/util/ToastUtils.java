/*
 * Shows toasts through two reusable Toast instances, one plain and one with custom gravity, each
 * held by a soft reference. A collected instance is rebuilt on the next call; otherwise only its
 * text is replaced. Each show resets a shared hide task on a static handler that cancels both
 * toasts after 1 s for short or 3 s for long, so a new message restarts the timer rather than
 * queueing behind the previous one.
 */
package com.cyderix.kaizouba.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.lang.ref.SoftReference;

public class ToastUtils {
    private static SoftReference<Toast> toastRef;
    private static SoftReference<Toast> gravityToastRef;
    private static Handler mainHandler;
    private static Runnable hideToastTask;

    static {
        // If the class first loads on a thread with no looper, one is prepared so new Handler()
        // does not throw. The handler is then bound to that thread's looper, which is where the
        // hide task runs.
        if (Looper.myLooper() != Looper.getMainLooper() && Looper.myLooper() == null) {
            Looper.prepare();
        }
        mainHandler = new Handler();
        hideToastTask = new Runnable() {
            @Override
            public void run() {
                if (toastRef != null && toastRef.get() != null) {
                    toastRef.get().cancel();
                }
                if (gravityToastRef != null && gravityToastRef.get() != null) {
                    gravityToastRef.get().cancel();
                }
            }
        };
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        // Any duration other than LENGTH_LONG, including a custom millisecond value, becomes
        // LENGTH_SHORT.
        if (duration != Toast.LENGTH_LONG) {
            duration = Toast.LENGTH_SHORT;
        }
        showToast(context, text, duration);
    }

    private static void showWithGravity(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        if (context == null) {
            return;
        }
        // Removing the pending hide task first stops an earlier timer from cancelling this new
        // toast too soon.
        mainHandler.removeCallbacks(hideToastTask);
        long timer;
        switch (duration) {
            case Toast.LENGTH_LONG:
                timer = 3000L;
                break;
            default:
                timer = 1000L;
        }
        if (gravityToastRef == null || gravityToastRef.get() == null) {
            // A reused toast keeps the duration and context it was created with, and only its text
            // changes.
            gravityToastRef = new SoftReference<>(Toast.makeText(context, text, duration));
        } else {
            gravityToastRef.get().setText(text);
        }
        if (gravityToastRef != null && gravityToastRef.get() != null) {
            Toast toast = gravityToastRef.get();
            toast.setGravity(gravity, xOffset, yOffset);
            mainHandler.postDelayed(hideToastTask, timer);
            toast.show();
        }
    }

    public static void showCentered(Context context, CharSequence text) {
        showWithGravity(context, text, Toast.LENGTH_SHORT, Gravity.CENTER, 0, 0);
    }

    private static void showToast(Context context, CharSequence text, int duration) {
        if (context == null) {
            return;
        }
        mainHandler.removeCallbacks(hideToastTask);
        long timer;
        switch (duration) {
            case Toast.LENGTH_LONG:
                timer = 3000;
                break;
            default:
                timer = 1000;
        }
        if (toastRef == null || toastRef.get() == null) {
            // The same reuse rule as the gravity toast, but this instance keeps the default
            // position.
            toastRef = new SoftReference<>(Toast.makeText(context, text, duration));
        } else {
            toastRef.get().setText(text);
        }
        if (toastRef != null && toastRef.get() != null) {
            mainHandler.postDelayed(hideToastTask, timer);
            toastRef.get().show();
        }
    }
}
