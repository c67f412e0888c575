/*
 * Reads the laboratory settings from the app's default SharedPreferences, using the same keys the
 * laboratory preference screen writes. Each getter reads afresh on every call and falls back to a
 * fixed default when the key is unset.
 */
package com.quavavo.o2o.optional;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Laboratory {

    public static boolean isReactHomeEnable(Context context) {
        SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(context);
        return shareP.getBoolean("pref_optional_react_home_enable", false);
    }

    public static boolean isMAAEnable(Context context) {
        SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(context);
        return shareP.getBoolean("pref_optional_maa_enable", true);
    }

    public static String getWebViewLogLevel(Context context) {
        SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(context);
        return shareP.getString("pref_optional_web_view_log_level", "WARNING");
    }

    public static boolean isAutoDestroyWebViewEnable(Context context) {
        SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(context);
        return shareP.getBoolean("pref_optional_web_view_background_auto_destroy", true);
    }

    /**
     * The stored value is a string of minutes, and this returns milliseconds. For example, an
     * unset key gives "1" and 60000, "2.5" gives 150000, and a string that cannot be parsed also
     * gives 60000.
     */
    public static long getAutoDestroyWebViewTime(Context context) {
        SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(context);
        String timeStr = shareP.getString("pref_optional_web_view_background_destroy_time", "1");
        double time = 1;
        try {
            time = Double.parseDouble(timeStr);
        } catch (Exception e) {
            return 60 * 1000;
        }
        return (int) (time * 60 * 1000);
    }

    /**
     * Returns the raw stored string, so the list preference can match it against its entry values.
     */
    public static String getAutoDestroyWebViewTimeString(Context context) {
        SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(context);
        return shareP.getString("pref_optional_web_view_background_destroy_time", "1");
    }

}
