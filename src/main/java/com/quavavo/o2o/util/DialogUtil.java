/*
 * Shows a permission warning dialog with a confirm and a reject button, using a single static
 * dialog instance. A new request first dismisses any dialog still showing, then builds a fresh one
 * for the given activity.
 */
package com.quavavo.o2o.util;

import android.app.Activity;

import com.selsavex.blossom.ios_dialog.AlertDialog;

public class DialogUtil {

    /**
     * Holds at most one dialog; it keeps a reference to the activity it was built with until it is
     * replaced.
     */
    private static AlertDialog mDialog;

    public static void showWarningPermissionDialog(Activity activity,int contentId, final ConfirmClickListener listener){
        try {
            if(activity != null){
                // Dismissing the old dialog first keeps two warning dialogs from stacking.
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
                mDialog = new AlertDialog(activity);
                mDialog.builder().setTitle("提示").setMsg(contentId).setCancelable(false);
                // Confirm only calls the listener; a null listener makes the button do nothing in
                // this code.
                mDialog.setPositiveButton("同意", v -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                });
                mDialog.setNegativeButton("拒绝", v -> {
                    if(mDialog != null){
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ConfirmClickListener {
        void onConfirm();
    }
}
