/*
 * Null-tolerant string checks for blank, empty, mobile-number and four-digit-code input, plus a
 * helper that strips whitespace.
 */
package com.cyderix.kaizouba.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Whitespace-only strings such as "  " count as blank, unlike isEmptyString, which accepts
     * only null or "".
     */
    public static boolean isBlank(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public static Boolean isEmptyString(String str) {
        if (str == null || str.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMobileNumber(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber)) {
            return false;
        } else {
            // Requires exactly 11 digits starting with 1: 13800000000 passes, while 23800000000
            // and any 10-digit value fail.
            return mobileNumber.matches("[1]\\d{10}");
        }
    }

    public static boolean isFourDigitCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            // matches() anchors the whole string, so "12345" and "123a" both fail.
            return text.matches("[0-9]{4}");
        }
    }

    public static String removeWhitespace(String str) {
        if (str != null) {
            // \s* matches every whitespace run, including tabs and newlines, and its empty matches
            // remove nothing, so all whitespace is removed. Null input gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }
        return "";
    }
}
