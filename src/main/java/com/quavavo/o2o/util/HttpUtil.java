/*
 * Answers two network questions from system services: whether an active connection is up, and the
 * device's local IP address as a string that is never null.
 */
package com.quavavo.o2o.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavavo.o2o.common.util.NetUtil;

/** Network state helpers. */
public class HttpUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a device with no active network both count as
        // disconnected, so the method returns false rather than throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The device's own IP address, or "" when there is none. */
    public static String readIp(Context context) {
        String ip = NetUtil.getLocalIpAddress();
        return ip == null ? "" : ip;
    }
}
