/*
 * Turns a link string into an in-app navigation. parseUri offers the parsed Uri to each registered
 * handler in order and returns the first handled result; if none claims it, a link with host, path
 * and a supported scheme goes to the map screen when it has a location parameter, otherwise to the
 * web page screen. handUri adds the caller's extras and starts the activity.
 */
package com.quavavo.o2o.controller;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.selsavex.plugin.login.SignInActivity;
import com.quavavo.o2o.common.log.Log;

import java.util.ArrayList;

/**
 * Description: 跳转统一分发控制
 */
public class HandleUtil {
    public static String TAG = "HU";


    /**
     * Declared before the static block below because static initializers run in text order, and
     * the registrations there add to this list.
     */
    private static ArrayList<IUriHandler> uriHandlers = new ArrayList<>();
    //支持的协议列表
    private static final ArrayList<String> SUPPORT_PROTOCOL = new ArrayList<String>(7) {
        {
            add("http");
            add("https");
            add("qjdecoration");
        }
    };

    static {
        // Registration order is dispatch order: the host handler first, then the native scheme
        // handler, then the gallery handler.
        addUrlHandler(new QUAVAVOHostHandler());
        addUrlHandler(new NativeHandler());
        addUrlHandler(new GalleryHandler());
    }

    /**
     * A handler is skipped if it is already listed or one of its class is, so each class is
     * registered at most once.
     */
    public static void addUrlHandler(IUriHandler handler) {
        //进行检验
        if (uriHandlers.contains(handler)) {
            //重复了，不再添加
            return;
        }
        for (IUriHandler iUriHandler : uriHandlers) {
            if (handler.getClass().equals(iUriHandler.getClass())) {
                //同类的也认为是重复了，不再添加
                return;
            }
        }
        //完成具体的添加动作
        uriHandlers.add(handler);
    }

    /**
     * @param context
     * @param uriStr
     * @return java.lang.Boolean
     * @description: 跳转具体实现，分发具体的URL到原生等
     */
    public static boolean handUri(Context context, String uriStr) {
        return handUri(context, uriStr, null);
    }

    public static boolean handUri(Context context, String uriStr, Bundle targetBundle) {
        return HandleUtil.handUri(context, uriStr, targetBundle, null);
    }


    /**
     * Returns true whenever the link was handled, even when no intent is started. The pending
     * intent goes under "target_intent" before the caller's bundle is merged, so bundle keys
     * overwrite same-named handler extras.
     */
    public static boolean handUri(Context context, String uriStr, Bundle targetBundle, PendingIntent pendingIntent) {
        IUriHandler.IUHResult result = parseUri(context, uriStr, targetBundle);
        if (result != null && result.handed) {
            if (result.intent != null) {
                if (null != pendingIntent)
                    result.intent.putExtra("target_intent", pendingIntent);
                if (targetBundle != null) {
                    result.intent.putExtras(targetBundle);
                }
                //非Activity上下文启动时需要新任务标记
                if (!(context instanceof Activity)) {
                    result.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(result.intent);
            }
            return true;
        }
        return false;
    }

    public static IUriHandler.IUHResult parseUri(Context context, String uriStr, Bundle targetBundle) {
        return parseUri(context, uriStr, targetBundle, null);
    }

    public static IUriHandler.IUHResult parseUri(Context context, String uriStr, Bundle targetBundle, String hanledTarget) {
        long now = SystemClock.currentThreadTimeMillis();

        IUriHandler.IUHResult result = new IUriHandler.IUHResult();
        try {

            // A null context or empty text is unhandled without asking any handler.
            if (context == null || TextUtils.isEmpty(uriStr)) {
                result.handed = false;
                return result;
            }

            //将URL转换为URI进行处理
            Uri uri = Uri.parse(uriStr);

            for (IUriHandler handler : uriHandlers) {
                IUriHandler.IUHResult hResult = handler.handUrl(context, uri, targetBundle);
                if (hResult != null && hResult.handed) {
                    //已处理掉
                    return hResult;
                }
            }

            String host = uri.getHost();
            String path = uri.getPath();
            String schema = uri.getScheme();
            // Reached only when no handler claimed the link; here it needs a host, a path and a
            // listed scheme, otherwise it is unhandled.
            if (TextUtils.isEmpty(host)
                    || TextUtils.isEmpty(path)
                    || TextUtils.isEmpty(schema)
                    || !SUPPORT_PROTOCOL.contains(schema)) {
                result = new IUriHandler.IUHResult();
                result.handed = false;
                return result;
            }

            //处理未被上面处理掉的内容
            result = new IUriHandler.IUHResult();
            result.intent = new Intent();
            result.handed = true;
            //带有坐标参数的进入地图，否则进入网页
            if (!TextUtils.isEmpty(uri.getQueryParameter("location"))) {
                result.intent.setAction("com.selsavex.decoration.action.map");
                result.intent.putExtra("targetLatLng", uri.getQueryParameter("location"));
            } else {
                result.intent.setAction("com.selsavex.decoration.action.webbrower");
                result.intent.putExtra("quavavo_webview_url", uriStr);
            }
        } finally {
            // Runs on every exit, early returns included, logging the calling thread's time spent
            // parsing.
            Log.d(TAG, "Parse URL:" + (SystemClock.currentThreadTimeMillis() - now));
        }
        return result;
    }

    public static void commonLogin(Context context){
        context.startActivity(new Intent(context, SignInActivity.class));
    }
}
