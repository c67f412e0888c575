/*
 * Exposes device, user and app values to JavaScript running in a QJWebView, each public method
 * carrying @JavascriptInterface so a page can call it by name. Most getters return one string read
 * from DataManager, QOPENService, Settings, AppUtil or a fixed literal, and getInfo gathers them
 * into one JSON object. The two asynchronous methods first request a runtime permission through
 * PermissionUtils. They then answer by running the JavaScript function whose name the page passed,
 * through webView.invokeJs, on both the granted and the denied path.
 */
package com.quavavo.o2o.ui.common.webview.api;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.LocateManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.event.CalendarEventHelper;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.util.AppUtil;
import com.quavavo.o2o.util.permission.PermissionUtils;

import java.util.Locale;

/**
 * 设备信息。
 *
 */

public class DeviceInfo {

    /**
     * Holds the application context taken from the view rather than the view's own context; it
     * serves the device id, channel, app name, location and calendar calls.
     */
    private Context context;
    /**
     * Target for invokeJs, which is how the asynchronous methods hand results back to the page.
     */
    private final QJWebView webView;

    public DeviceInfo(QJWebView webView) {
        context = webView.getContext().getApplicationContext();
        this.webView = webView;
    }

    /**
     * 城市名称。
     */
    @JavascriptInterface
    public String getCityName() {
        return DataManager.getInstance().readCityTag();
    }

    /**
     * 城市ID，暂时取默认值0。
     */
    @JavascriptInterface
    public String getCityCode() {
        // Returns the literal "0" on every call, whatever city getCityName reports.
        return "0";
    }


    @JavascriptInterface
    public String getSessionId() {
        return QOPENService.getSessionId();
    }

    @JavascriptInterface
    public String getUserId() {
        return DataManager.getInstance().readTempData("id");
    }

    @JavascriptInterface
    public String getIMEI() {
        return AppUtil.getDeviceId(context);
    }


    @JavascriptInterface
    public String getPlatform() {
        // Combines a prefix with the SDK level, so a device on API level 33 yields "Android/33".
        return "Android/" + Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public String getChannel() {
        return AppUtil.getAppChannel(context);
    }


    @JavascriptInterface
    public String getAppVersion() {
        // Hard-coded literal, so it does not follow the versionName of the installed package.
        return "1.2.4";
    }

    @JavascriptInterface
    public String getId() {
        return DataManager.getInstance().getPhoneDeviceId();
    }

    @JavascriptInterface
    public String getAppId() {
        return String.valueOf(310);
    }

    @JavascriptInterface
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    @JavascriptInterface
    public String getPackage() {
        return "com.selsavex.decoration";
    }

    /**
     * 获取经纬度数据。
     */
    @JavascriptInterface
    public String getLatiAndLongi() {
        // Passes through whatever string was stored under "savedLocation"; its format is set by
        // the code that wrote it.
        String latiAndLongi = Settings.read("savedLocation");
        return latiAndLongi;
    }

    /**
     * 获取用户当前地理位置。
     *
     * @param callback js回调方法名
     */
    @JavascriptInterface
    public void getCurrentPosition(String callback) {
        // Only ACCESS_COARSE_LOCATION is requested, so isAllGranted reflects that single
        // permission.
        PermissionUtils.requestPermissions(new PermissionUtils.OnPermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(boolean isAllGranted, String[] permissions, int[] grantResults, boolean[] shouldShowRationale) {
                if (isAllGranted) {
                    LocateManager.getLocation(DeviceInfo.this.context, new LocateManager.OnGetLatLngListener() {
                        @Override
                        public void onResult(int result, double lat, double lng) {
                            // A result of 0 maps to true and any other value to false; for
                            // callback "onPos", result 0, lat 31.2 and lng 121.5 the script
                            // becomes onPos(true,31.200000000,121.500000000).
                            webView.invokeJs(String.format(Locale.getDefault(), "%s(%s,%.9f,%.9f)", callback, result == 0, lat, lng));
                        }
                    });
                } else {
                    // On denial the same callback gets false with zero coordinates, so the page
                    // handles one call shape for both outcomes.
                    webView.invokeJs(String.format(Locale.getDefault(), "%s(false,0.0,0.0)", callback));
                }
            }
        }, "android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * 设备信息。
     *
     * @return json格式: {"
     * cityName": %s, 当前城市名称
     * "cityCode": "%s", 城市ID 暂时取默认值0
     * "userId": "%s", 当前用户登录ID
     * "sessionId": "%s", 当前会话id
     * "deviceIMEI": "%s", 设备唯一标示（Android是imei）
     * "platform": "%s",
     * "channel": "%s", 推广渠道
     * "appVersion": "%s",当前app的版本号
     * "id": "%s",当前设备标志
     * "appId": "%s",App Id
     * "appName": "%s",当前App名称
     * "package": "%s"当前App包名
     * }
     */
    @JavascriptInterface
    public String getInfo() {
        // Calls each getter in turn under the keys listed above, so the JSON holds the same values
        // the individual methods return.
        JSONObject obj = new JSONObject();
        obj.put("cityName", getCityName());
        obj.put("cityCode", getCityCode());
        obj.put("sessionId", getSessionId());
        obj.put("userId", getUserId());
        obj.put("deviceIMEI", getIMEI());
        obj.put("platform", getPlatform());
        obj.put("channel", getChannel());
        obj.put("appVersion", getAppVersion());
        obj.put("id", getId());
        obj.put("appId", getAppId());
        obj.put("appName", getAppName());
        obj.put("package", getPackage());
        return obj.toJSONString();
    }

    /**
     * 创建系统日历提醒事件。
     *
     * @param title     标题
     * @param desc      描述
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param hasAlarm  是否提示，否则不提示
     * @param minutes   提前分钟数
     * @param callback  js回调方法名
     */
    @JavascriptInterface
    public void createSystemReminder(final String title, final String desc, final String startTime
            , final String endTime, final boolean hasAlarm, final int minutes, final String callback) {
        PermissionUtils.requestPermissions(new PermissionUtils.OnPermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(boolean isAllGranted, String[] permissions, int[] grantResults, boolean[] shouldShowRationale) {
                if (isAllGranted) {
                    // Runs only after WRITE_CALENDAR is granted; the third argument to
                    // addCalendarEvent is passed as null.
                    CalendarEventHelper helper = new CalendarEventHelper(context);
                    boolean result = helper.addCalendarEvent(title, desc, null, startTime, endTime, hasAlarm, minutes);
                    // Forwards the helper's boolean, giving for example cb(true) when the event
                    // was added and cb(false) when it was not.
                    webView.invokeJs(String.format("%s(%s)", callback, result));
                } else {
                    // Denial reports false without touching the calendar, the same shape as a
                    // failed insert.
                    webView.invokeJs(String.format("%s(false)", callback));
                }
            }
        }, "android.permission.WRITE_CALENDAR");
    }

}
