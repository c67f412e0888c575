/*
 * Builds and shows a two-button AlertDialog and reports the pressed button to a listener.
 */
package com.quavavo.o2o.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.quavavo.o2o.listener.ShowDialogListener;

/**
 * 确认/取消对话框
 */
public class ShowDialog {

    /**
     * The listener must be non-null, because either button calls it; it receives the label of the
     * pressed button as text, resolved from okRes or cancelRes.
     */
    public static AlertDialog createBottomDialog(final Activity activity, final int okRes, final int cancelRes,
                                                 final ShowDialogListener listener, String title, boolean cancelable) {
        // show() displays the dialog at once; the caller gets it back only to dismiss it or change
        // it.
        return new AlertDialog.Builder(activity)
                .setMessage(title)
                .setCancelable(cancelable)
                .setPositiveButton(okRes, (dialog, which) -> listener.setPositiveAction(activity.getString(okRes)))
                .setNegativeButton(cancelRes, (dialog, which) -> listener.setOnCancelAction(activity.getString(cancelRes)))
                .show();
    }
}
