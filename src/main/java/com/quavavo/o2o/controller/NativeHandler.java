/*
 * Maps links in the app's own qjdecoration scheme to in-app screens: the host picks a group, the
 * path picks a screen within main_app, and the result is an intent aimed at this package by action
 * name. Links in other schemes are left to other handlers. Some links are claimed without
 * navigating, such as share, which opens a popup, and unknown main_app paths, which are marked
 * handled with no intent.
 */
package com.quavavo.o2o.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.selsavex.decoration.R;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.Constants;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.share.SharePop;

/**
 * Description: 原生处理接口
 */
public class NativeHandler implements IUriHandler {
    private static final String TAG = "NativeHandler";

    @Override
    public IUriHandler.IUHResult handUrl(Context context, Uri uri, Bundle targetBundle) {
        // For any other scheme this fresh result is returned without handed being set here.
        IUriHandler.IUHResult result = new IUriHandler.IUHResult();

        String packageName = context.getPackageName();
        String schema = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if ("qjdecoration".equals(schema)) {
            String action = null;
            Intent intent = new Intent();
            // Marked handled up front; only an unknown host below turns it off again.
            result.handed = true;
            result.intent = intent;
            String title = null;
            // Extras gathered in this bundle reach the intent only after the switch, and only when
            // an action was chosen.
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // A null host is switched on as an empty string and so falls to the default case.
            switch (host != null ? host : "") {
                case "main_app":
                    if ("/tuku".equalsIgnoreCase(path)) {
                        intent.putExtra("quavavo_webview_url", "http://h5.m.example/tuku/");
                        action = "com.selsavex.decoration.action.webbrower";
                    } else if ("/chCity".equalsIgnoreCase(path)) {
                        action = "com.selsavex.decoration.action.change_city";
                    } else if ("/home".equalsIgnoreCase(path)) {
                        bundle.putString("tab_type", "home");
                        action = "com.selsavex.decoration.action.home";
                    } else if ("/userCenter".equalsIgnoreCase(path)) {
                        bundle.putString("tab_type", "me");
                        // A mobile query value is passed on and also sets the global reload and
                        // re-sign-in flags in Constants.
                        String mobile = uri.getQueryParameter("mobile");
                        if (!TextUtils.isEmpty(mobile)) {
                            bundle.putString("mobile", mobile);
                            Constants.RELOADING = true;
                            Constants.RESIGN_IN = true;
                        }
                        action = "com.selsavex.decoration.action.home";
                    } else if ("/cart".equalsIgnoreCase(path)) {
                        bundle.putString("tab_type", "cart");
                        bundle.putString("quavavo_webview_url", UrlProvider.getUrlForCart());
                        title = context.getString(R.string.main_tab_shopping_cart);
                        action = "com.selsavex.decoration.action.webbrower";
                    } else if ("/search".equalsIgnoreCase(path)) {
                        action = "com.selsavex.decoration.action.webbrower";
                    } else if ("/msgBox".equalsIgnoreCase(path)) {//消息盒子
                        action = "com.selsavex.decoration.action.msg_box";
                    } else if ("/map".equalsIgnoreCase(path)) {//地图
                        String location = uri.getQueryParameter("location");
                        // Without a location matching the pattern no action is set, so the map
                        // link is still handled but its intent is dropped at the end.
                        if (location != null && location.matches("\\d+.\\d+,\\d+\\.\\d+")) {
                            //根据经纬度决策
                            intent.putExtra("targetLatLng", uri.getQueryParameter("location"));
                            action = "com.selsavex.decoration.action.map";
                        }
                    } else if ("/sign".equalsIgnoreCase(path)) {
                        //合同签署
                        intent.putExtra("stringValue", uri.toString());
                        action = "com.selsavex.decoration.action.sign";
                    } else if ("/register".equalsIgnoreCase(path)) {
                        //注册
                        action = "com.selsavex.decoration.action.register";
                    } else if ("/share".equalsIgnoreCase(path)) {
                        // Query values come first; content and url fall back to the CONTENT and
                        // URL entries of the caller's bundle, while the image comes only from the
                        // query.
                        String content = uri.getQueryParameter("content");
                        String url = uri.getQueryParameter("url");
                        String imgUrl = uri.getQueryParameter("image");
                        if (TextUtils.isEmpty(content)) {
                            content = targetBundle != null ? targetBundle.getString("CONTENT") : null;
                        }
                        if (TextUtils.isEmpty(url)) {
                            url = targetBundle != null ? targetBundle.getString("URL") : null;
                        }
                        // The popup needs an Activity; from another context nothing is shown, yet
                        // the link still counts as handled with no intent.
                        if (context instanceof Activity) {
                            SharePop.show((Activity) context, null, content, url, imgUrl, "fromweb");
                        }
                        result.intent = null;
                    }

                    break;
                case "scan-scan":
                    action = "com.selsavex.decoration.action.scanner";
                    title = "扫一扫";
                    break;
                case "my_order":
                    // The action is set on the intent directly and the action variable is left
                    // null, so the bundle and the package restriction below are not applied and
                    // the title comes from the intent extra.
                    intent.setAction("com.selsavex.decoration.action.webbrower");
                    intent.putExtra("quavavo_title", "我的订单");
                    intent.putExtra("quavavo_webview_url", ("http://shop.m.example" +
                            (Constants.ORDER.isNewOrder ? "/member/retail/order/" : "/member/myorder/")));
                    intent.putExtra("TYPE", 0);
                    ((JiaApplication) context.getApplicationContext()).setToMyQuavavo(true);
                    action = null;
                    break;
                default:
                    // An unknown host is not claimed, so the dispatcher moves on to the next
                    // handler; the intent is cleared by the check below since it has no action.
                    result.handed = false;
                    Log.w(TAG, "unknown host:" + host);
                    break;
            }
            bundle.putString("quavavo_title", title);
            // The title goes into the bundle in every case, but the bundle reaches the intent only
            // with an action, e.g. /cart carries its title, tab type and cart URL.
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
                intent.putExtras(bundle);
                intent.setPackage(packageName);
            }
            if (TextUtils.isEmpty(intent.getAction())) {
                //未知路径：已处理但不跳转
                result.intent = null;
            }
        }
        return result;
    }
}
