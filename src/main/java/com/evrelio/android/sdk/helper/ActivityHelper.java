/*
 * Builds and shows an alert dialog in one call. A private helper applies the icon, title, message
 * and cancelable flag, and the two public methods add either a single OK button or a chosen
 * positive and negative pair. Both return the dialog that is already showing, so callers can
 * dismiss it later.
 */
package com.evrelio.android.sdk.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class ActivityHelper {

    /**
     * 只有"确定"一个按钮的提示框
     */
    public static AlertDialog showAlertDialog(Context context, int icon, String title, String message,
                                              boolean cancelable, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = createBuilder(context, icon, title, message, cancelable);
        // Uses the platform's own OK text, so the label follows the system language.
        builder.setPositiveButton(android.R.string.ok, okListener);
        return builder.show();
    }

    public static AlertDialog showAlertDialog(Context context, int icon, String title, String message,
                                              boolean cancelable,
                                              int positiveTextId, DialogInterface.OnClickListener positiveListener,
                                              int negativeTextId, DialogInterface.OnClickListener negativeListener) {
        // Button labels are string resource ids, and a null listener still closes the dialog when
        // its button is clicked.
        AlertDialog.Builder builder = createBuilder(context, icon, title, message, cancelable);
        builder.setPositiveButton(positiveTextId, positiveListener);
        builder.setNegativeButton(negativeTextId, negativeListener);
        return builder.show();
    }

    private static AlertDialog.Builder createBuilder(Context context, int icon, String title, String message,
                                                     boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An icon id of 0 means the dialog shows no icon.
        if (icon != 0) {
            builder.setIcon(icon);
        }
        builder.setTitle(title);
        builder.setMessage(message);
        // Passing false stops the back key and outside touches from closing the dialog.
        builder.setCancelable(cancelable);
        return builder;
    }
}
