package com.cyderix.kaizouba.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyderix.kaizouba.AppApplication;

/**
 * 当前网络状态
 */
public class NetworkStatus {

    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * Type name of the active network, such as "WIFI" or "MOBILE"; "" when there is none.
     */
    public static String getType() {
        NetworkInfo info = activeNetwork();
        if (info == null || info.getTypeName() == null) {
            return "";
        }
        return info.getTypeName();
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
