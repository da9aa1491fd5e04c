/*
 * Sends an analytics event through the external c.a call only when the context is non-null and the
 * event name is non-empty, passing the parameter map only when one is given.
 */
package com.cyderix.kaizouba.util;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.a.c;

import java.util.Map;

public class AnalyticsUtils {
    public static void trackEvent(Context context, String event){
        trackEvent(context, event, null);
    }

    public static void trackEvent(Context context, String event, Map<String , String> params){
        if(context != null && !TextUtils.isEmpty(event)){
            if(params != null){
                c.a(context, event, params);
            }else{
                c.a(context, event);
            }
        }
    }
}
