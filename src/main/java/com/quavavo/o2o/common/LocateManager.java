/*
 * Runs one location request per getLocation call and remembers the coordinates of the last
 * successful fix in static fields. Both fields stay -1 until a request succeeds.
 */
package com.quavavo.o2o.common;

import android.content.Context;

import com.quavavo.o2o.ui.map.location.SimpleLocationListene;
import com.quavavo.o2o.ui.map.location.impl.GaodeLocationClient;

/**
 * 经纬度定位：一次定位，保留最近一次成功的经纬度（没有时为 -1，与 WebViewDelegate 一致）。
 */
public class LocateManager {

    private static double latitude = -1;
    private static double longitude = -1;

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    /**
     * status 为 0 表示定位成功。
     */
    public static void getLocation(Context context, final OnGetLatLngListener listener) {
        // A new client per call, built on the application context so it does not hold the caller's
        // activity.
        final GaodeLocationClient client = new GaodeLocationClient(context.getApplicationContext());
        client.registerLocationListene(new SimpleLocationListene() {
            @Override
            public void onLocation(boolean isSuccess, int code, String eInfo, double lat, double lng) {
                // The client is destroyed on the first callback, so each call yields one result.
                client.onDestory();
                // A failed fix keeps the previous coordinates, but the listener still receives the
                // lat and lng from this callback.
                if (isSuccess) {
                    latitude = lat;
                    longitude = lng;
                }
                if (listener != null) {
                    // The status passed on is the client's code, not isSuccess.
                    listener.onResult(code, lat, lng);
                }
            }
        });
        client.startLocation();
    }

    public interface OnGetLatLngListener {
        void onResult(int status, double lat, double lng);
    }
}
