package com.cyderix.kaizouba.config;

import android.content.Context;
import android.os.Build;

import com.cyderix.kaizouba.AppApplication;
import com.cyderix.kaizouba.util.DeviceUtils;

/**
 * 设备与渠道信息，用作请求头的值，因此从不为 null。
 */
public class SystemInfo {

    public static String osVersion = nonNull(Build.VERSION.RELEASE);

    /**
     * The UMENG_CHANNEL meta-data, or "" when it or the application context is missing.
     */
    public static String channel = readChannel();

    public static String deviceModel = nonNull(Build.MODEL);

    private static String readChannel() {
        Context context = AppApplication.getContext();
        return context == null ? "" : DeviceUtils.getChannel(context);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
