/*
 * Keeps a table of pending requests keyed by request code. requestPermissions stores the activity
 * and callback under a new code before asking the system. The screen's own
 * onRequestPermissionsResult must pass the result to the static onRequestPermissionsResult, which
 * finds, removes and answers the entry. Codes cycle through 256 values starting at REQUEST_BASE.
 * The activity is held weakly, so a pending request does not keep a closed screen in memory.
 */
package com.quavavo.o2o.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quavavo.o2o.JiaApplication;

import java.lang.ref.WeakReference;

/**
 * Runtime permission requests with a callback. When all are granted already, the callback runs at
 * once; otherwise the system dialog is shown and the screen hands the result back through
 * onRequestPermissionsResult.
 */
public class PermissionUtils {

    private static final String TAG = "PermissionUtils";
    /**
     * The first request code; codes run from 0x3100 to 0x31FF.
     */
    private static final int REQUEST_BASE = 0x3100;

    /**
     * Entries are removed when their result arrives. An entry whose result never comes stays here
     * until its code is reused 256 requests later, when put overwrites it.
     */
    private static final SparseArray<Pending> pending = new SparseArray<>();
    private static int nextCode;

    public interface OnPermissionsCallback {
        void onRequestPermissionsResult(boolean allPermissionsGranted, String[] permissions,
                                        int[] grantResults, boolean[] shouldShowRequestRationale);
    }

    private static class Pending {
        final WeakReference<Activity> activity;
        final OnPermissionsCallback callback;

        Pending(Activity activity, OnPermissionsCallback callback) {
            this.activity = new WeakReference<>(activity);
            this.callback = callback;
        }
    }

    /** Asks from the activity in front. */
    public static void requestPermissions(OnPermissionsCallback callback, String... permissions) {
        requestPermissions(JiaApplication.getInstance().getTopActivity(), callback, permissions);
    }

    public static void requestPermissions(Activity activity, OnPermissionsCallback callback, String... permissions) {
        int[] results = new int[permissions.length];
        boolean all = true;
        for (int i = 0; i < permissions.length; i++) {
            // Without an activity, the application context is used for the check, so the current
            // grant state is still reported.
            results[i] = ContextCompat.checkSelfPermission(activity == null ? JiaApplication.getAppContext() : activity, permissions[i]);
            all &= results[i] == PackageManager.PERMISSION_GRANTED;
        }
        // With no activity, no dialog can be shown. The callback runs at once with the checked
        // results, all as computed, and every rationale flag false.
        if (all || activity == null) {
            callback.onRequestPermissionsResult(all, permissions, results, new boolean[permissions.length]);
            return;
        }
        // The mask keeps the counter in 0..255. The first request gets 0x3100, and the 257th
        // (nextCode 256) gets 0x3100 again.
        int code = REQUEST_BASE + (nextCode++ & 0xff);
        pending.put(code, new Pending(activity, callback));
        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    /** Returns false when the request was not made here. */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Pending p = pending.get(requestCode);
        if (p == null) {
            return false;
        }
        pending.remove(requestCode);
        // Empty arrays, as an interrupted request returns them, or a grant array of a different
        // length count as not all granted.
        boolean all = permissions.length > 0 && grantResults.length == permissions.length;
        boolean[] rationale = new boolean[permissions.length];
        Activity activity = p.activity.get();
        for (int i = 0; i < permissions.length; i++) {
            all &= i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // Once the activity has been collected, the rationale is false for every permission,
            // because the check needs an activity.
            rationale[i] = activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
        }
        p.callback.onRequestPermissionsResult(all, permissions, grantResults, rationale);
        return true;
    }

    /**
     * Returns false when the application context is not available yet.
     */
    public static boolean checkSelfPermission(String permission) {
        Context ctx = JiaApplication.getAppContext();
        return ctx != null && ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens this app's page in the system settings. */
    public static void toAppSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
