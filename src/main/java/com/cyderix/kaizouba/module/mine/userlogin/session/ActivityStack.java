/*
 * Keeps each registered Activity under a string key, in insertion order, so finishAll can close
 * them from newest to oldest. Adding under an existing key replaces the earlier Activity but keeps
 * its original position in the order.
 */
package com.cyderix.kaizouba.module.mine.userlogin.session;

import android.app.Activity;

import com.cyderix.kaizouba.base.LoadResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.greenrobot.eventbus.c;

/**
 * 完全退出时，管理关闭所有的activity
 */
public class ActivityStack {
    private static ActivityStack instance = null;

    /**
     * Insertion order here is the order that finishAll reverses.
     */
    private LinkedHashMap<String, Activity> activityMap = new LinkedHashMap<>();

    private ActivityStack() {
    }

    public synchronized static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(Activity activity, String flag) {
        activityMap.put(flag, activity);
    }

    public void removeActivity(String flag) {
        activityMap.remove(flag);
    }

    public void finishAll() {
        try {
            // Entries are copied first, so the map can change during the loop, for example through
            // removeActivity, without disturbing the iteration.
            List<Map.Entry<String, Activity>> mapList = new ArrayList<>(activityMap.entrySet());
            // Starting the iterator at size() and walking backwards finishes the most recently
            // added Activity first. For example, with A, B and C added in that order, C is
            // finished, then B, then A.
            ListIterator<Map.Entry<String, Activity>> iter = mapList.listIterator(activityMap.size());
            while (iter.hasPrevious()) {
                Map.Entry<String, Activity> entry = iter.previous();
                Activity activity = entry.getValue();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
            // The map is cleared whether or not removeActivity has run for each finished Activity.
            activityMap.clear();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block makes this call whether or not finishing threw.
            c.a().a("event_main_activity_login_tag", new LoadResult());
        }
    }
}
