/*
 * Builds an analytics context map from Android system services when it is created. create fills a
 * fresh map in a fixed order: session id, general identifiers, location, device, app and network
 * values, then traits. Each put method gathers its values into a small map and merges it with
 * putAll, so a key written later replaces the same key written earlier. create is synchronized on
 * the class, so concurrent callers build their contexts one at a time.
 */
package com.segment.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class JiaAnalyticsContext extends AnalyticsContext {

  /**
   * A null or empty sessionKey leaves session_id unset.
   */
  static synchronized AnalyticsContext create(Context context, Traits traits, String sessionKey) {
    JiaAnalyticsContext analyticsContext =
            new JiaAnalyticsContext(new Utils.NullableConcurrentHashMap<String, Object>());

    analyticsContext.setSessionId(sessionKey);
    analyticsContext.putGeneral(context);
    analyticsContext.putLocation(context);
    analyticsContext.putDevice(context);
    analyticsContext.putApp(context);
    analyticsContext.putNetwork(context);
    analyticsContext.setTraits(traits);
    return analyticsContext;
  }

  /**
   * Identifiers (host IP, device id, IMEI, MAC address) come from Utils helpers and are stored as
   * returned.
   */
  void putGeneral(Context context) {
    Map<String, Object> generalMap = Utils.createMap();
    generalMap.put("ip",Utils.getHostIp());
    generalMap.put("udid",Utils.getDeviceId(context));
    generalMap.put("imei",Utils.getIMEI(context));
    generalMap.put("mac_address",Utils.getMacAddress(context));
    putAll(generalMap);
  }

  void putLocation(Context context) {
    Map<String, Object> locationMap = Utils.createMap();
    double[] location = getlocation(context);
    // If latitude or longitude is exactly 0, which is also the case without the permission or
    // without a last fix because the array defaults to zeros, location_lbs is stored as an empty
    // string instead of a nested map; for example, (31.2, 121.5, 0.0) produces a map with speed
    // 0.0.
    if(location[0] ==0 || location[1] == 0){
      locationMap.put("location_lbs", "");
    }else {
      Map<String, Object> location_lbs = Utils.createMap();
      location_lbs.put("latitude",location[0]);
      location_lbs.put("longitude",location[1]);
      location_lbs.put("speed",location[2]);
      locationMap.put("location_lbs", location_lbs);
    }
    putAll(locationMap);
  }





  @Override void putApp(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
      Map<String, Object> appMap = Utils.createMap();
      // The label is stored as the CharSequence returned by loadLabel.
      appMap.put("app", packageInfo.applicationInfo.loadLabel(packageManager));
      appMap.put("app_version", packageInfo.versionName);
      putAll(appMap);
    } catch (PackageManager.NameNotFoundException ignored) {
    }
  }

  @Override
  public void putDevice(Context context){
    Map<String, Object> deviceMap = Utils.createMap();
    deviceMap.put("device_model", Build.MODEL);
    deviceMap.put("device_type", Build.DEVICE);
    // user_agent is the http.agent system property and may be null.
    deviceMap.put("user_agent", System.getProperty("http.agent"));
    deviceMap.put("os_ser", Build.VERSION.RELEASE);
    // "os" holds the numeric API level, while "os_ser" holds the release string.
    deviceMap.put("os", Build.VERSION.SDK_INT);

    WindowManager windowManager =
            Utils.getSystemService(context, Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics displayMetrics = new DisplayMetrics();

    display.getMetrics(displayMetrics);
    // Stored as width x height in pixels, for example "1080x1920".
    deviceMap.put("screen_size", displayMetrics.widthPixels+"x"+displayMetrics.heightPixels);
    deviceMap.put("screen_pix", displayMetrics.densityDpi);
    putAll(deviceMap);
  }

  @Override void putNetwork(Context context) {
    Map<String, Object> networkMap = Utils.createMap();
    // network_type is written only when the network-state permission is granted.
    if (Utils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
      String networkType = Utils.getNetWorkType(context);
      networkMap.put("network_type", networkType);
    }

    TelephonyManager tm =
            Utils.getSystemService(context, Context.TELEPHONY_SERVICE);
    // isp_info falls back to "unknown" when no telephony service is returned.
    if (tm != null) {
      networkMap.put("isp_info", tm.getNetworkOperatorName());
    } else {
      networkMap.put("isp_info", "unknown");
    }
    putAll(networkMap);
  }

  /**
   * Returns {latitude, longitude, speed} from the last known GPS fix without requesting a new one;
   * all three stay 0 when the permission is missing or there is no fix.
   */
  private static double[] getlocation(Context context){
    double[] geoInfoArray = new double[3];
    /* 纬度 */
    double latitude = 0;
    /* 经度 */
    double longitude = 0;
    /* 速度 */
    double speed = 0;
    if (Utils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION")) {
      LocationManager locationManager = (LocationManager)
              context.getSystemService(Context.LOCATION_SERVICE);
      Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

      if (location != null) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        speed = location.getSpeed();
        geoInfoArray[0] = latitude;
        geoInfoArray[1] = longitude;
        geoInfoArray[2] = speed;
      }
    }
    return geoInfoArray;
  }

  public void setSessionId(String sessionId) {
    if (!Utils.isNullOrEmpty(sessionId)) {
      // A null or empty id is ignored and keeps any earlier session_id; otherwise the new id
      // replaces it.
      if (get("session_id") != null) {
        remove("session_id");
      }
      put("session_id", sessionId);
    }
  }

  private JiaAnalyticsContext(Map<String, Object> map) {
    super(map);
  }

  @Override
  public JiaAnalyticsContext unmodifiableCopy() {
    // Read-only snapshot of the current entries; later changes to this context do not appear in
    // it.
    return new JiaAnalyticsContext(Collections.unmodifiableMap(new LinkedHashMap<>(this)));
  }
}
