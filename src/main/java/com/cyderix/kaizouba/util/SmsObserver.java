/*
 * Watches the SMS inbox. On each change it queries messages from the last ten minutes, newest
 * first, and looks only at the newest body. If that body contains a fixed keyword, it passes the
 * last standalone four-digit number in it to the listener. The caller registers the observer, and
 * the Handler given to the constructor sets which thread onChange runs on.
 */
package com.cyderix.kaizouba.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
    public final String inboxUri = "content://sms/inbox";
    private Activity activity;
    private SmsCodeListener listener;
    private Cursor cursor = null;
    private String sender = "1069000000000";
    private String lastMessage = "";

    public interface SmsCodeListener {
        void onCodeReceived(String code);
    }

    public SmsObserver(Handler handler, Activity activity, SmsCodeListener listener) {
        super(handler);
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The lookarounds stop the four digits from being part of a longer number, so in "code 1234,
     * ref 56789" only 1234 matches. With several matches the last one wins, and with none the
     * result is "".
     */
    public static String extractCode(String sms) {
        Pattern regex = Pattern
                .compile("(?<![0-9])([0-9]{4})(?![0-9])");
        Matcher matcher = regex.matcher(sms);
        String code = "";
        while (matcher.find()) {
            System.out.print(matcher.group());
            code = matcher.group();
        }

        return code;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if(activity != null) {
            // 1000 * 60 * 10 = 600000 ms, compared with the inbox date column, which holds epoch
            // milliseconds.
            long since = System.currentTimeMillis() - 1000 * 60 * 10;
            String selection = " date >  " + since;
            cursor = activity.managedQuery(Uri.parse(inboxUri),
                    new String[]{"_id", "address", "body", "read"},
                    selection, null, "date desc");
            if (cursor != null) {
                cursor.moveToFirst();
                // Only the first row, the newest message, is examined, and an empty result skips
                // the listener.
                if (cursor.moveToFirst()) { // 必须检查

                    String sms = cursor.getString(cursor.getColumnIndex("body"));
                    if (sms.indexOf("云帆") >= 0) {
                        if(listener != null){
                            listener.onCodeReceived(extractCode(sms));
                        }
                    }
                }
            }
            // managedQuery lets the activity manage the cursor, and on versions below Ice Cream
            // Sandwich it is also closed here explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }
    }
}
