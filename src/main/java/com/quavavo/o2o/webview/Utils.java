/*
 * Static lookups for WebView code: the app's version name and package name, the stored
 * privacy-policy flag, and the screen size in pixels. Only the version and package lookups accept
 * a null context; both return "" for it.
 */
package com.quavavo.o2o.webview;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * WebView 使用的设备与应用信息
 */
public class Utils {

    public static String getVersionName(Context context) {
        if (context == null) return "";
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string rather than an exception.
            return "";
        }
    }

    /**
     * 是否已同意隐私政策（DataManager.saveAgreePrivacyPolicy 写入的 "AGREE" 文件）
     */
    public static boolean getPrivacyPolicyDialogState(Context context) {
        // Returns false when the flag was never written.
        return context.getSharedPreferences("AGREE", Context.MODE_PRIVATE).getBoolean("agree_privacy_policy", false);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
