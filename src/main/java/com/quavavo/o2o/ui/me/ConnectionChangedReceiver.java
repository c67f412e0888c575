/*
 * Handles connectivity broadcasts. Each one records in NetState.INSTANCE whether the active
 * network is connected, then calls onLine or offLine on one static listener. Because the listener
 * is static, a single setInternetOfflineListener call serves every receiver instance and replaces
 * any earlier listener.
 */
package com.quavavo.o2o.ui.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangedReceiver extends BroadcastReceiver {
    private static NetState.InternetOfflineListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network at all counts as disconnected.
        if (activeNetworkInfo != null) {
            NetState.INSTANCE.setConnected(activeNetworkInfo.isConnected());
        } else {
            NetState.INSTANCE.setConnected(false);
        }
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            // onLine is called only when the network is both connected and in the CONNECTED state.
            // Every other case, including no active network, calls offLine.
            if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                if (mListener != null) {
                    mListener.onLine();
                }
            } else {
                if (mListener != null) {
                    mListener.offLine();
                }
            }
        } else {
            if (mListener != null) {
                mListener.offLine();
            }
        }
    }

    /**
     * Passing null stops all further callbacks.
     */
    public static void setInternetOfflineListener(NetState.InternetOfflineListener internetOfflineListener) {
        mListener = internetOfflineListener;
    }
}
