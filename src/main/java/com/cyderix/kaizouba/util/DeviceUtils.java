package com.cyderix.kaizouba.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.cyderix.kaizouba.AppApplication;

import java.util.List;

/**
 * 设备与应用信息。返回的字符串会用作请求头，因此从不为 null。
 */
public class DeviceUtils {

    /**
     * Makes the status bar translucent on API 19 and above.
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * versionName of this app, or "" when unknown.
     */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Dials number straight away; the caller must hold CALL_PHONE.
     */
    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getChannel(Context context) {
        return getUmengChannel(context);
    }

    /**
     * The application meta-data "UMENG_CHANNEL", or "" when absent.
     */
    public static String getUmengChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get("UMENG_CHANNEL");
                if (value != null) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to ""
        }
        return "";
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" when unavailable.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Current time in milliseconds.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            AppApplication.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Class name of the top activity of this app's current task, or "" when unknown.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager.RecentTaskInfo info = currentTaskInfo(context);
        return info == null ? "" : className(info.topActivity);
    }

    /**
     * Class name of the base activity of this app's current task, or "" when unknown.
     */
    public static String getBaseActivityName(Context context) {
        ActivityManager.RecentTaskInfo info = currentTaskInfo(context);
        return info == null ? "" : className(info.baseActivity);
    }

    private static ActivityManager.RecentTaskInfo currentTaskInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).getTaskInfo();
    }

    private static String className(ComponentName component) {
        return component == null ? "" : component.getClassName();
    }
}
