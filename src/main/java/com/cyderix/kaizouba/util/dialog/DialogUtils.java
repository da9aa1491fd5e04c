package com.cyderix.kaizouba.util.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 通用对话框
 */
public class DialogUtils {

    /**
     * Shows a two-button dialog; okListener handles the positive button, the negative button
     * just dismisses.
     */
    public static void showConfirmDialog(Activity activity, String message, String title, String okText,
                                         String cancelText, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
