package com.quavavo.o2o.ui.me.binddialog;

import android.content.Context;
import android.view.View;

/**
 * Holds at most one dialog at a time.
 */
public class BindDialogUtil {
    private static BindAlertDialog mDialog;

    public static BindAlertDialog getDialog(){
        return mDialog;
    }

    public static void TwoButtonShowMessageDialog(Context mContext, String title, String content, String leftText,
                                                  String rightText, View.OnClickListener confirmListener, View.OnClickListener cancelListener, boolean isChoose) {
        if (mContext == null)
            return;

        try {
            // Any dialog still showing is closed before the new one replaces it.
            if (null != mDialog && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = new BindAlertDialog(mContext);
            mDialog.builder().setTitle(title).setMsg(content).setCancelable(isChoose)
                    .setPositiveButton(leftText, confirmListener)
                    .setNegativeButton(rightText, cancelListener);
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
