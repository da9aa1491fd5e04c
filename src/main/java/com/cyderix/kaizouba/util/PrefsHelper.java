/*
 * A lazily created singleton over the application context's default SharedPreferences, reading
 * strings with an empty-string default and writing them with a blocking commit.
 */
package com.cyderix.kaizouba.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.cyderix.kaizouba.AppApplication;

/**
 * 默认 SharedPreferences 读写工具类
 * */
public class PrefsHelper {

    private static PrefsHelper instance;

    public Context context;

    private PrefsHelper(Context context) {
        this.context = context;
    }

    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(AppApplication.getContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key) {
        // A missing key returns "", so callers cannot tell a missing key from a stored empty
        // string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public void putString(String key, String value) {
        // commit() writes to storage on the calling thread before it returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
