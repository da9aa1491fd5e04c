package com.cyderix.kaizouba.util;

import android.widget.EditText;

/**
 * 手机号输入格式化为 "138 0013 8000"（3-4-4，最多 11 位数字）。
 */
public class PhoneTextFormatter {

    private static final int MAX_DIGITS = 11;

    /**
     * Meant for TextWatcher.onTextChanged. Re-formats the whole text and moves the cursor to the
     * end; setText is only called when the text changes, so the re-entered watcher stops there.
     * count (characters just added) is not needed since the whole text is re-formatted.
     */
    public static void formatPhone(CharSequence s, int count, EditText editText) {
        if (s == null) {
            return;
        }
        StringBuilder formatted = new StringBuilder();
        int digits = 0;
        for (int i = 0; i < s.length() && digits < MAX_DIGITS; i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            if (digits == 3 || digits == 7) {
                formatted.append(' ');
            }
            formatted.append(c);
            digits++;
        }
        String text = formatted.toString();
        if (!text.equals(s.toString())) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
    }
}
