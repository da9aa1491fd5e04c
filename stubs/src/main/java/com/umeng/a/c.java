// Stand-in for the Umeng analytics agent (obfuscated class com.umeng.a.c), written for this project from how the app calls it.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records every analytics event, in order, in {@link #events} ("event" or "event{k=v, ...}",
 * params sorted by key) and logs it.
 */
public class c {
    private static final String TAG = "Analytics";

    /** Every event recorded so far, oldest first. Synchronized list; readable by tests. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void a(Context context, String event) {
        record(event);
    }

    public static void a(Context context, String event, Map<String, String> params) {
        if (params == null) {
            record(event);
        } else {
            record(event + new TreeMap<>(params));
        }
    }

    private static void record(String entry) {
        events.add(entry);
        Log.i(TAG, "event: " + entry);
    }
}
