/*
 * Reports install and device information to a report endpoint, retrying on a private HandlerThread
 * until one report succeeds. run fills a missing user agent and local IP into the args bundle,
 * then posts a runnable that repeats every 3 seconds for up to 3 minutes. Each tick calls report
 * unless a request is in flight. report waits until the city tag and city pinyin are known, except
 * during the last minute, when it sends regardless. On success the asynchronous callback sets the
 * "install_info_reported" Settings flag, which ends the loop, and the isReporting field is shared
 * between ticks and that callback.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ReportInstallInfoTask implements BackgroundTaskService.BTSRunnable {
    /**
     * True from the moment a tick starts report until report returns early, the callback runs or
     * building the request throws; while true, ticks do not start another request.
     */
    private boolean isReporting = false;

    public ReportInstallInfoTask() {
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    private long getInstallTime(Context context) {
        try {
            android.content.pm.PackageManager pm = context.getPackageManager();
            android.content.pm.PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (Throwable ignore) {
        }

        return -1;
    }

    @Override
    public void run(final Context context, Bundle args) {
        // A null args is replaced by a new Bundle, so the getString calls below always have a
        // bundle to read.
        final Bundle finalExtra = args != null ? args : new Bundle();
        // A missing UA is filled from the "http.agent" system property.
        if (TextUtils.isEmpty(finalExtra.getString("UA"))) {
            finalExtra.putString("UA", System.getProperty("http.agent"));
        }
        if (TextUtils.isEmpty(finalExtra.getString("LOCAL_IP"))) {
            finalExtra.putString("LOCAL_IP", NetUtil.getLocalIpAddress());
        }

        HandlerThread handlerThread = new HandlerThread("report_install");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());
        // A 180000 ms budget is held in an array so the runnable can decrement it. Each tick
        // subtracts 3000 first, so the first tick sees 177000 and at most 60 ticks run.
        final long[] totalTime = {3 * 60 * 1000L};
        handler.post(new Runnable() {
            @Override
            public void run() {
                totalTime[0] -= 3000L;
                // Checked on every tick, so a success recorded by the callback ends the loop on
                // the next tick.
                if (Settings.readBoolean("install_info_reported", false)) {
                    //安装信息已上报
                    Log.d("ReportInstallInfoTask", "install info already reported");
                    handler.removeCallbacksAndMessages(null);
                    handlerThread.quitSafely();
                    return;
                }
                // A tick that finds a request still pending only reschedules itself.
                if (!isReporting && totalTime[0] >= 0) {
                    isReporting = true;
                    boolean forceReport = false;
                    // The budget reaches 60000 on tick 40 (180000 - 40 × 3000), so ticks 40 to 60
                    // send even without city data.
                    if (totalTime[0] <= 60 * 1000L) {
                        forceReport = true;
                    }
                    report(context, finalExtra, forceReport);
                }

                // After the 60th tick the budget is 0 and the loop stops whether or not a report
                // succeeded.
                if (totalTime[0] <= 0) {
                    handler.removeCallbacksAndMessages(null);
                    handlerThread.quitSafely();
                    return;
                }
                handler.postDelayed(this, 3000L);
            }
        });
    }

    private void report(Context context, Bundle args, boolean forceReport) {
        // The flag is checked again here, right before building the request.
        if (Settings.readBoolean("install_info_reported", false)) {
            //安装信息已上报
            Log.d("ReportInstallInfoTask", "install info already reported");
            return;
        }
        DataManager dm = DataManager.getInstance();
        String cityTag = dm.readCityTag();
        String cityPinYin = dm.readTempData("city_pinyin");
        //城市信息不全时等待，最后一分钟内强制上报
        if (TextUtils.isEmpty(cityTag) || TextUtils.isEmpty(cityPinYin)) {
            // Clearing isReporting lets the next tick try again once city data may have arrived.
            if (!forceReport) {
                isReporting = false;
                return;
            }
        }

        Log.d("ReportInstallInfoTask", "start report install info");
        try {
            JSONObject param = new JSONObject();
            // Wall-clock time minus time since boot gives the approximate boot moment in epoch
            // milliseconds.
            param.put("uptime", System.currentTimeMillis() - SystemClock.elapsedRealtime());
            param.put("app_install_time", getInstallTime(context));
            param.put("ua", args.getString("UA"));
            param.put("os_type", 3);
            param.put("package", "com.selsavex.decoration");
            param.put("ip", "");
            param.put("local_ip", args.getString("LOCAL_IP"));
            param.put("app_version", "5.0.9");
            param.put("deviceId", DataManager.readDeviceId());
            param.put("imei", DataManager.readImei());
            param.put("board", android.os.Build.BOARD);
            param.put("brand", android.os.Build.BRAND);
            param.put("device", android.os.Build.DEVICE);
            param.put("model", android.os.Build.MODEL);
            param.put("manufacturer", android.os.Build.MANUFACTURER);
            param.put("product", android.os.Build.PRODUCT);
            param.put("fingerprint", android.os.Build.FINGERPRINT);
            param.put("hardware", android.os.Build.HARDWARE);
            // Height comes first, so a portrait 1080-wide, 2340-tall screen is sent as
            // "2340x1080".
            param.put("resolution", context.getResources().getDisplayMetrics().heightPixels + "x" + context.getResources().getDisplayMetrics().widthPixels);
            param.put("androidid", DataManager.readOAID());
            param.put("oaid", DataManager.readOAID());
            param.put("sign", "");
            param.put("cid", DataManager.readDeviceId());
            param.put("city", cityTag);
            param.put("channel-code", JiaChannel.getChannelCode());
            // Only the channel name is URL-encoded as UTF-8; the other fields are put as they are.
            param.put("channel-name", URLEncoder.encode(JiaChannel.getChannelName(), "UTF-8"));

            // isReporting stays true until this callback runs; on failure the next tick retries
            // the report.
            QPIManager.callNormalService(null, "https://report.example/app/setInstallInfo", param, result -> {
                isReporting = false;
                Log.d("ReportInstallInfoTask", "report install info result: " + result.success());
                if (result.success()) {
                    Settings.saveBoolean("install_info_reported", true);
                    Log.d("ReportInstallInfoTask", "report install info success");
                } else {
                    Log.d("ReportInstallInfoTask", "report install info failed: " + result.responseCode);
                }
            }, false, true);
        } catch (Exception e) {
            // An exception while building the request clears the flag so the next tick can retry.
            isReporting = false;
            Log.e("ReportInstallInfoTask", "report install info error", e);
        }
    }

}
