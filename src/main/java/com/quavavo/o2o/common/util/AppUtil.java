/*
 * Static helpers for masking phone numbers, reading device identifiers, the channel name and
 * whether the app process is running. Each returns "" or false instead of null when the system
 * gives nothing.
 */
package com.quavavo.o2o.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavavo.o2o.common.JiaChannel;

import java.util.List;

/** Device and app facts. */
public class AppUtil {

    /** "13812345678" gives "138****5678"; other texts stay as they are. */
    public static String maskMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // Only 11-character text is masked; "1381234" is returned unchanged.
        if (mobile.length() != 11) {
            return mobile;
        }
        // Keeps characters 0-2 and 7-10, so exactly four characters are hidden.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** The Android id, or "" when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The IMEI where the system gives it (it needs READ_PHONE_STATE, and new systems refuse), else "". */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            // A missing permission throws a SecurityException, which the catch turns into "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppChannel(Context context) {
        // The context is not used; the name comes from JiaChannel.
        return JiaChannel.getChannelName();
    }

    /** Whether this app's process is running. */
    public static boolean isAppAlive(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Matches only a process named exactly like the package, so a process whose name has a
            // suffix such as ":remote" is not counted.
            if (context.getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
