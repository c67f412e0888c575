/*
 * Shows a two-button BindAlertDialog and first dismisses the previous one if it is still showing.
 * The latest dialog is held only through a weak reference, so getDialog returns it or null once it
 * has been collected.
 */
package com.quavavo.o2o.ui.me.binddialog;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class BindDialogUtil {
    private static WeakReference<BindAlertDialog> mDialogRef;

    public static BindAlertDialog getDialog(){
        return mDialogRef == null ? null : mDialogRef.get();
    }

    public static void TwoButtonShowMessageDialog(Context mContext, String title, String content, String leftText,
                                                  String rightText, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean isChoose) {
        if (mContext == null)
            return;

        try {
            BindAlertDialog current = getDialog();
            if (null != current && current.isShowing()) {
                current.dismiss();
            }
            BindAlertDialog dialog = new BindAlertDialog(mContext);
            mDialogRef = new WeakReference<BindAlertDialog>(dialog);
            // The left text and confirmListener go to the positive button, the right text and
            // cancelListener to the negative button. isChoose sets whether the dialog can be
            // cancelled.
            dialog.builder().setTitle(title).setMsg(content).setCancelable(isChoose)
                    .setPositiveButton(leftText, confirmListener)
                    .setNegativeButton(rightText, cancelListener);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
