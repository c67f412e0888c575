/*
 * Debug, info and error logging through android.util.Log, with the tag "MyLogger" unless one is
 * given. Messages pass through String.valueOf, so a null message logs as "null".
 */
package com.quavavo.o2o.util.log;

import android.util.Log;

/** Debug log with a fixed tag. */
public class MyLogger {

    private static final String TAG = "MyLogger";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
