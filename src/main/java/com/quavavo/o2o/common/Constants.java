/*
 * Holds mutable static values shared across the app: session and reload flags, the selected tab,
 * and notification and user-id keys.
 */
package com.quavavo.o2o.common;

public class Constants {
    public static StringBuffer SAVED_PARAM;
    public static boolean RESIGN_IN;
    public static boolean RELOADING;

    public static String SESSION = "";

    public static String PUSH_NOTIFICATION = "push.notification";


    public static int currentTab;

    // Read at start from the stored "is_switch_wifi_mode" value
    public static boolean isSwitchWifiMode = true;


    public static class Me {
        public static String USER_ID = "LOGGED_USER_ID";
    }

    public static class ORDER {
        /**
         * volatile makes a write from any thread visible to readers on other threads.
         */
        public static volatile boolean isNewOrder;
    }
}
