package com.cyderix.kaizouba.util;

import android.util.Log;

/**
 * 日志输出。msg 可为 null。
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
