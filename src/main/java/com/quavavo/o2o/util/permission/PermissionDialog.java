/*
 * Shows a confirm dialog that explains why a runtime permission is needed and, through
 * openSettingDialog, sends the user to the app settings on confirm. getPermissionString maps a
 * permission name to a reason string resource. showMessageOKCancel shows the dialog and reports
 * the choice as an int code. openSettingDialog joins the two and falls back to the app's top
 * activity when no activity is given.
 */
package com.quavavo.o2o.util.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.selsavex.blossom.ios_dialog.AlertDialog;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Log;

/* 一个dialog显示申请权限的原因 */
public class PermissionDialog {

    private static final String TAG = "PermissionDialog";

    /**
     * Several permissions share one text: both location permissions, and read and write storage.
     * Any unlisted name gets the not-defined text, and a null name throws, as any String switch
     * does.
     */
    public static int getPermissionString(String permission) {
        int permissionId = 0;
        switch (permission) {
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
                permissionId = R.string.permission_location;  /* 位置信息 */
                break;
            case "android.permission.CAMERA":
                permissionId = R.string.permission_camera;   /* 相机 */
                break;
            case "android.permission.CALL_PHONE":
                permissionId = R.string.permission_phone;  /* 电话 */
                break;
            case "android.permission.READ_PHONE_STATE":
                permissionId = R.string.permission_phone_state;  /* 手机状态 */
                break;
            case "android.permission.READ_EXTERNAL_STORAGE":  /* 读写共用存储文案 */
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                permissionId = R.string.permission_storage;
                break;
            case "android.permission.RECORD_AUDIO":
                permissionId = R.string.permission_microphone;
                break;
            default:
                permissionId = R.string.permission_not_defined;
        }
        return permissionId;
    }

    /**
     * Resolves the string resource through the given activity, so that activity must be non-null.
     */
    public static void showMessageOKCancel(Activity context, int id, OnPermissionDialogListener listener) {
        showMessageOKCancel(context, context.getString(id), listener);
    }

    /* callback可以为null；取消弹窗时回调-4 */
    public static void showMessageOKCancel(Activity context, String message, final OnPermissionDialogListener listener) {
        // Button presses report DialogInterface.BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2),
        // which keeps them apart from the -4 cancel code.
        new AlertDialog(context)
                .setMsg(message)
                .setTitle("权限申请")
                .setPositiveButton("去设置", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickDismiss(DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickDismiss(DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onClickDismiss(-4);
                        }
                    }
                })
                .show();
    }
    /* 弹窗引导打开应用设置 */
    public static void openSettingDialog(Activity activity, String permission, final OnPermissionDialogListener listener) {
        int resource = getPermissionString(permission);
        // A non-positive resource id counts as having no reason text: the listener gets -4, the
        // cancel code, and no dialog is shown.
        if (resource <= 0) {
            if (listener != null) {
                listener.onClickDismiss(-4);
            }
            Log.w(TAG, String.format("%s 当前权限没有被定义 申请理由", permission));
            return;
        }
        // With no activity given, the app's top activity is used. If that is also null, the call
        // ends like a cancel, with -4.
        final Activity finalActivity = (activity != null) ? activity : JiaApplication.getInstance().getTopActivity();
        if (finalActivity == null) {
            if (listener != null) { // 没有可用的activity，按取消处理
                listener.onClickDismiss(-4);
            }
            Log.w(TAG, String.format("%s 当前权限 弹窗 没有 activity", permission));
            return;
        }
        showMessageOKCancel(finalActivity, finalActivity.getString(resource), new PermissionDialog.OnPermissionDialogListener() {
            @Override
            public void onClickDismiss(int which) {
                // Only the confirm button opens app settings, and it does so before the caller's
                // listener runs. The caller still receives every code, -4 included.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    PermissionUtils.toAppSetting(finalActivity);
                }
                if (listener != null) {
                    listener.onClickDismiss(which);
                }
            }
        });

    }

    /**
     * which carries -1, -2 or -4, as set by showMessageOKCancel and openSettingDialog.
     */
    public interface OnPermissionDialogListener {
        void onClickDismiss(int which);
    }
}
