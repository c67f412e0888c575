/*
 * Builds a device-info JSON report and sends it synchronously to the "cs/feedback/device/info"
 * signed service as a background task. When either location permission is granted, it first asks
 * LocateManager for a fix. It then blocks on a one-count latch until the listener fires or the
 * timeout passes; the listener and the run body share the two-element latLng array. The report
 * combines that location, the login state from DataManager temp data, channel, city, OS and OAID
 * values, and a JSONException drops the whole report after logging.
 */
package com.quavavo.o2o.init;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.LocateManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.math.BigDecimal;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动上报设备信息的任务
 */
public class AutoFeedbackTask implements BackgroundTaskService.BTSRunnable {
    @Override
    public void run(Context context, Bundle args) {
        String TAG = "AutoFeedbackTask";
        // Index 0 holds latitude and index 1 longitude; both stay 0 when no fix arrives, which the
        // report later treats as "no location".
        final double[] latLng = new double[2];
        final CountDownLatch latch = new CountDownLatch(1);
        // Set only when a location request was actually issued, so the latch is awaited only when
        // a callback exists to count it down.
        boolean waiting = false;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocateManager.getLocation(context, new LocateManager.OnGetLatLngListener() {
                @Override
                public void onResult(int code, double lat, double lng) {
                    // A non-zero code still counts the latch down, so the waiting thread is
                    // released at once instead of after the timeout.
                    if (code == 0) {
                        latLng[0] = lat;
                        latLng[1] = lng;
                    }
                    latch.countDown();
                }
            });
            waiting = true;
        }

        if (waiting) {
            try {
                // Blocks at most 15 s; after a timeout or interrupt the report still goes out
                // with whatever latLng holds.
                latch.await(15000L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        android.util.Log.d(TAG, "run: ");
        DataManager dm = DataManager.getInstance();
        JSONObject ua = new JSONObject();
        try {
            ua.put("appid", "12345");
            ua.put("deviceid", ServerConfig.getInstance().getDeviceId());
            // userid is filled only when a sessionid is stored; without one an empty string is
            // sent even if an id is present.
            if (TextUtils.isEmpty(dm.readTempData("sessionid"))) {
                ua.put("userid", "");
            } else {
                ua.put("userid", dm.readTempData("id"));
            }
            ua.put("channelid", JiaChannel.getChannelCode());
            // A genuine fix at exactly 0,0 cannot be told apart from no fix and is sent as an
            // empty location.
            if (latLng[0] == 0 && latLng[1] == 0) {
                ua.put("location", "");
            } else {
                // new BigDecimal(double) carries the full binary expansion, and setScale(8,
                // HALF_UP) trims it, e.g. a latitude of 31.2304 is sent as "31.23040000".
                ua.put("location", new BigDecimal(latLng[0]).setScale(8, BigDecimal.ROUND_HALF_UP) + "," +
                        new BigDecimal(latLng[1]).setScale(8, BigDecimal.ROUND_HALF_UP));
            }
            ua.put("city_name", dm.readCityName());
            ua.put("city_tag", dm.readCityTag());
            ua.put("os_type", "3");
            // Sent as an integer API level, unlike the string values around it.
            ua.put("os_version", Build.VERSION.SDK_INT);
            ua.put("token", "");
            ua.put("pushtype", "2");
            ua.put("oaid", DataManager.readOAID());
            ua.put("app_version", "5.0.9");
            ua.put("package_name", "com.selsavex.decoration");
            // Blocks the task thread until the service returns, and the returned value is not
            // used.
            QOPENService.callSignServiceSync(
                    "cs/feedback/device/info", ua.toString(), String.class);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
