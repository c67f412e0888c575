/*
 * Reads the install channel from the APK using the Walle channel reader and a context saved by
 * init. init must run before either getter, or they throw IllegalStateException. Both getters
 * return "develop" when no channel is found; getChannelCode also cuts the value at its first
 * underscore.
 */
package com.quavavo.o2o.common;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class JiaChannel {

    private Context mContext;

    private static JiaChannel _instance = null;

    public JiaChannel(Context context) {
        this.mContext = context;
    }

    public static void init(Context context) {
        // The first context wins and later calls are ignored; there is no locking.
        if (_instance == null) {
            _instance = new JiaChannel(context);
        }
    }

    public static String getChannelName() {
        if (_instance == null) {
            throw new IllegalStateException("Please initialize the JiaChannel through init method");
        }
        String channel = WalleChannelReader.getChannel(_instance.mContext, null);
        if (channel == null || TextUtils.isEmpty(channel)) {
            return "develop";
        }
        return channel;
    }

    public static String getChannelCode() {
        if (_instance == null) {
            throw new IllegalStateException("Please initialize the JiaChannel through init method");
        }
        String channel = WalleChannelReader.get(_instance.mContext, "channel");
        if (channel == null || TextUtils.isEmpty(channel)) {
            return "develop";
        }
        // Only the part before the first underscore is kept, so "abc_01" becomes "abc".
        if (channel.contains("_")) {
            channel = channel.substring(0, channel.indexOf("_"));
        }
        return channel;
    }

}
