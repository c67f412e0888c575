/*
 * Reports a one-time device activation to a remote affiliate endpoint and stores a flag on success
 * so later runs skip the call. run checks the stored "GDT_ACTIVE" flag, gathers device identifiers
 * and the current time, and passes them to affiliate. affiliate builds a JSON body and queues a
 * POST through QOPENService. The flag is set only by the asynchronous response listener, so any
 * run before a successful reply sends another request.
 */
package com.quavavo.o2o.gdt;

import android.content.Context;
import android.os.Bundle;

import com.selsavex.common.mricovolley.HttpHeaderParser;
import com.selsavex.common.mricovolley.JsonRequest;
import com.selsavex.common.mricovolley.NetworkResponse;
import com.selsavex.common.mricovolley.ParseError;
import com.selsavex.common.mricovolley.Response;
import com.selsavex.common.mricovolley.VolleyError;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckActiveTask implements BackgroundTaskService.BTSRunnable {
    @Override
    public void run(Context context, Bundle data) {
        // A missing setting defaults to "no", so a first run always proceeds to the request.
        boolean success = "yes".equals(Settings.read("GDT_ACTIVE", "no"));
        if (success) {
            return;
        }
        // The trailing Z emits a numeric zone offset such as +0800; this one formatter supplies
        // both the active and click times.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.CHINA);
        try {
            // The IMEI is passed as ifa, and affiliate reuses it for udid and user_id as well.
            affiliate("YOUR_GDT_APP_ID", NetUtil.getLocalMacAddress(context), AppUtil.getIMEI(context),
                    sdf.format(new Date()), sdf.format(new Date()), NetUtil.getLocalIpAddress(),
                    "1.0.0", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("GDT", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                String status = json.optString("status");
                                // Only a status of "000" marks success; any other value, or a
                                // missing key (optString returns ""), leaves the flag unset so the
                                // next run retries.
                                if ("000".equals(status)) {
                                    Settings.save("GDT_ACTIVE", "yes");
                                }
                            } catch (JSONException e) {
                                Log.e("GDT", e.getMessage(), e);
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // Exceptions from gathering identifiers or queuing the request end here, leaving the
            // flag unset.
            e.printStackTrace();
        }
    }

    private void affiliate(String appId, String mac, String ifa, String activeTime,
                           String click_time, String ip, String appVersion,
                           Response.Listener<String> listener) {
        // Arguments fill the placeholders in order: ifa fills ifa, udid and user_id, and os is
        // fixed to android.
        String body = String.format(
                "{\"app_id\":\"%s\",\"mac\":\"%s\",\"ifa\":\"%s\",\"udid\":\"%s\",\"active_time\":\"%s\"," +
                        "\"click_time\":\"%s\",\"ip\":\"%s\",\"app_version\":\"%s\",\"user_id\":\"%s\",\"os\":\"android\"}",
                appId, mac, ifa, ifa, activeTime, click_time, ip, appVersion, ifa);
        String url = String.format("%s%s", "http://package.service.example", "/package-service/affiliate");
        // The URL that is actually requested is the one returned by canonicalScheme, not the
        // literal built above.
        url = UrlProvider.canonicalScheme(url);
        // 1 = POST
        JsonRequest<String> request = new JsonRequest<String>(1, url, body,
                listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("GDT", error.getMessage(), error);
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Decodes the raw bytes with the charset named in the response headers, falling
                // back to utf-8, so the listener receives text rather than parsed JSON.
                try {
                    String str = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    return Response.success(str);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        QOPENService.execute(request);
    }
}
