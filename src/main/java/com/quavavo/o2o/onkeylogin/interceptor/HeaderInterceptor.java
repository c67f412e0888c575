/*
 * Adds a fixed set of client headers to every request, taking values from the ServerConfig
 * singleton and the device Build fields, then proceeds with the rebuilt request.
 */
package com.quavavo.o2o.onkeylogin.interceptor;

import android.os.Build;
import android.text.TextUtils;

import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.util.log.MyLogger;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加header
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // header() replaces any existing value with the same name rather than adding a second one.
        // The channel name, imei and oaid are URL-encoded as UTF-8 because OkHttp rejects
        // non-ASCII header values; for example, a space becomes '+'.
        requestBuilder.header("Accept", "application/json").header("platform", "Android")
                .header("client-ip", ServerConfig.getInstance().getClientIp())
                .header("app-version", ServerConfig.getInstance().getVersionName())
                .header("appkey", ServerConfig.getInstance().getAppKey())
                .header("device-id", ServerConfig.getInstance().getDeviceId())
                .header("channel-code", ServerConfig.getInstance().getChannelCode())
                .header("channel-name", URLEncoder.encode(ServerConfig.getInstance().getChannelName(), "UTF-8"))
                .header("client-id", ServerConfig.getInstance().getClientId())
                .header("city", ServerConfig.getInstance().getCity())
                .header("app-id", ServerConfig.getInstance().getAppId())
                .header("packageName", ServerConfig.getInstance().getPckName())
                .header("user_id",ServerConfig.getInstance().getUserId())
                .header("imei",URLEncoder.encode(ServerConfig.getInstance().getImei(), "UTF-8"))
                .header("oaid",URLEncoder.encode(ServerConfig.getInstance().getOAID(), "UTF-8"))
        ;
        String brand = Build.BRAND;
        // model joins brand and Build.MODEL with one space. Passing the original method and body
        // keeps both unchanged in the rebuilt request.
        requestBuilder.header("brand",brand)
                .header("model",brand + " " + Build.MODEL)
                .method(request.method(), request.body());
        MyLogger.d("getOAID--HeaderInterceptor--",ServerConfig.getInstance().getOAID());
        // visitor-id is sent only when ServerConfig holds a non-empty visitor id; otherwise the
        // header is absent.
        if (!TextUtils.isEmpty(ServerConfig.getInstance().getVisitorId())){
            requestBuilder.header("visitor-id", ServerConfig.getInstance().getVisitorId());
        }
        request = requestBuilder.build();
        return chain.proceed(request);
    }
}
