/*
 * Lets page scripts in a QJWebView drive native features: the share panel, code scanning, a
 * collection gallery, the share menu state and closing the page. The share variants build a
 * SharePop from the view's context only when that context is an Activity, and log any Throwable
 * rather than letting it reach the JavaScript call. Of these methods only share3 returns a result
 * to the current page, by running a named JavaScript callback through webView.invokeJs. The others
 * act through Intents, a local broadcast or by finishing the hosting Activity, and backforward
 * also hands data to the page beneath.
 */
package com.quavavo.o2o.ui.common.webview.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.zxing.client.android.CaptureActivity;
import com.selsavex.plugin.share.JiaShareCallBack;
import com.selsavex.plugin.share.JiaShareResponse;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.common.WebBrowserActivity;
import com.quavavo.o2o.ui.common.webview.QJWebView;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.share.SharePop;
import com.quavavo.o2o.util.ActivityManager;
import com.quavavo.o2o.util.IntentMoreData;
import com.quavavo.o2o.util.permission.PermissionDialog;

public class NativeApi {

    private final static String TAG = "NativeApi";

    /**
     * Set once in the constructor; the share methods and shareEnable test it for null before use.
     */
    private QJWebView webView;

    public NativeApi(QJWebView webView) {
        this.webView = webView;
    }

    /**
     * 启动分享
     *
     * @param title          标题
     * @param description    描述
     * @param shareUrl       分享连接
     * @param imageUrl       图片连接
     * @param shareChannelId 分享渠道id
     */
    @JavascriptInterface
    public void share(String title, String description, String shareUrl, String imageUrl, String shareChannelId) {
        try {
            // SharePop.Builder takes an Activity, so with any other context nothing is shown and
            // no error is raised.
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                new SharePop.Builder((Activity) webView.getContext())
                        .setTitle(title).setDescription(description).setShareUrl(shareUrl).setImageUrl(imageUrl)
                        .setChannel(TextUtils.isEmpty(shareChannelId) ? "webview" : shareChannelId)
                        .show();
            }
        } catch (Throwable e) {
            // Catching Throwable covers Errors as well as Exceptions thrown while building or
            // showing the panel.
            Log.e("share", e.getMessage(), e);
        }
    }

    /**
     * 启动分享
     *
     * @param title          标题
     * @param description    描述
     * @param shareUrl       分享连接
     * @param imageUrl       图片连接
     * @param shareChannelId 分享渠道id
     * @param wantChannels   [ "WechatSession", "WechatTimeline", "QQSession", "Qzone", "SinaWeibo" ]
     */
    @JavascriptInterface
    public void share2(String title, String description, String shareUrl, String imageUrl, String shareChannelId, String wantChannels) {
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                // Builds a five-character mask in the fixed order WechatSession, WechatTimeline,
                // QQSession, Qzone, SinaWeibo; for ["QQSession","Qzone"] the mask is "00110". The
                // match uses contains, so any text holding a channel name enables it.
                String isWantChannel = "";
                if (!TextUtils.isEmpty(wantChannels)) {
                    isWantChannel += (wantChannels.contains("WechatSession") ? "1" : "0");
                    isWantChannel += (wantChannels.contains("WechatTimeline") ? "1" : "0");
                    isWantChannel += (wantChannels.contains("QQSession") ? "1" : "0");
                    isWantChannel += (wantChannels.contains("Qzone") ? "1" : "0");
                    isWantChannel += (wantChannels.contains("SinaWeibo") ? "1" : "0");
                } else {
                    // A null or empty list enables all five channels.
                    isWantChannel = "11111";
                }
                new SharePop.Builder((Activity) webView.getContext())
                        .setTitle(title).setDescription(description).setShareUrl(shareUrl).setImageUrl(imageUrl)
                        .setChannel(TextUtils.isEmpty(shareChannelId) ? "webview" : shareChannelId)
                        .show(isWantChannel);
            }
        } catch (Throwable e) {
            Log.e("share", e.getMessage(), e);
        }
    }

    /**
     * 启动分享
     *
     * @param title          标题
     * @param description    描述
     * @param shareUrl       分享连接
     * @param imageUrl       图片连接
     * @param shareChannelId 分享渠道id
     * @param callback       js回调方法名
     */
    @JavascriptInterface
    public void share3(String title, String description, String shareUrl, String imageUrl, final String shareChannelId, final String callback) {
        try {
            if (webView != null && webView.getContext() != null && webView.getContext() instanceof Activity) {
                new SharePop.Builder((Activity) webView.getContext())
                        .setTitle(title).setDescription(description).setShareUrl(shareUrl).setImageUrl(imageUrl)
                        .setChannel(TextUtils.isEmpty(shareChannelId) ? "webview" : shareChannelId)
                        .show("11111", new JiaShareCallBack() {
                            @Override
                            public void onShareSuccess(JiaShareResponse response) {
                                // Passes the shareChannelId as given, not the "webview" fallback;
                                // for callback "done" and channel "app" this runs done(true, 200,
                                // 'app').
                                webView.invokeJs(String.format("%s(true, %d, '%s')", callback, 200, shareChannelId));
                            }

                            @Override
                            public void onShareCancel(JiaShareResponse response) {
                                // Cancel reports 203 and failure 204; the first argument is true
                                // in all three cases, so the page tells outcomes apart by the
                                // code.
                                webView.invokeJs(String.format("%s(true, %d, '%s')", callback, 203, shareChannelId));
                            }

                            @Override
                            public void onShareFail(JiaShareResponse response) {
                                webView.invokeJs(String.format("%s(true, %d, '%s')", callback, 204, shareChannelId));
                            }
                        });
            }
        } catch (Throwable e) {
            Log.e("share", e.getMessage(), e);
        }
    }

    /**
     * 启动扫描二维码/条形码
     */
    @JavascriptInterface
    public void scan() {
        // Starting an Activity for a result needs an Activity context; otherwise the call does
        // nothing.
        if (webView.getContext() != null && webView.getContext() instanceof Activity) {
            if (ActivityCompat.checkSelfPermission(webView.getContext(), "android.permission.CAMERA")
                    == PackageManager.PERMISSION_GRANTED) {
                // The scan result returns to the hosting Activity's onActivityResult under request
                // code 100.
                Intent intent = new Intent(webView.getContext(), CaptureActivity.class);
                ((Activity) webView.getContext()).startActivityForResult(intent, 100);
            } else {
                // Without camera permission a message dialog is shown instead and the scanner is
                // not started.
                PermissionDialog.showMessageOKCancel((Activity) webView.getContext(), R.string.permission_camera_code, null);
            }
        }
    }

    /**
     * 启动收藏
     *
     * @param dataJson 收藏数据
     */
    @JavascriptInterface
    public void showCollection(String type, String dataJson, final int index, final int dataSize) {
        Log.d(TAG, "showCollection() called with: type = [" + type + "], dataJson = [" + dataJson + "], index = [" + index + "], dataSize = [" + dataSize + "]");
        // A null or empty type or dataJson ends the call without starting anything.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(dataJson)) {
            return;
        }
        // Implicit Intent resolved by whichever Activity declares this action.
        Intent intent = new Intent("com.selsavex.decoration.action.imgs.GalleryBrowseActivity");
        // The JSON is attached through an IntentMoreData binding under "data" rather than as a
        // plain extra.
        IntentMoreData.buildBind(intent).put("data", dataJson).build();
        // A type of "0" selects MT; any other non-empty value selects TT.
        intent.putExtra("GalleryType", (TextUtils.equals(type, "0") ? IGalleryModel.GalleryType.MT : IGalleryModel.GalleryType.TT));
        intent.putExtra("index", index);
        intent.putExtra("noNext", true);
        intent.putExtra("isCollection", true);
        // The gallery is started only when the binding for "data" is present; otherwise the call
        // just logs.
        if (IntentMoreData.isBinding(intent, "data")) {
            webView.getContext().startActivity(intent);
        } else {
            Log.d(TAG, "数据传输类型尚未指定");
        }
    }

    /**
     * 设置创建分享的Menu按钮是否可用
     *
     * @param visible true-可用,false-不可用
     */
    @JavascriptInterface
    public void shareEnable(final boolean visible) {
        if (null == webView) {
            return;
        }

        // JavascriptInterface methods run on a background thread and WebView.getUrl must be called
        // on the view's own thread, so the broadcast is built inside a posted Runnable.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A local broadcast carrying the flag and the current URL reaches only receivers
                // registered in this process.
                Intent bv = new Intent("com.selsavex.decoration-shareEnable");
                bv.putExtra("shareEnable", visible);
                bv.putExtra("shareUrl", webView.getUrl());
                LocalBroadcastManager.getInstance(webView.getContext()).sendBroadcast(bv);
            }
        });
    }

    /**
     * 把数据传给上一个Web页面，并关闭当前页面。
     */
    @JavascriptInterface
    public void backforward(String data) {
        // Only when the Activity beneath the current one is a WebBrowserActivity does it receive
        // the data, through javaCallJsFun with code 1.
        Activity webActivity = ActivityManager.getInstance().secondToLastActivity();
        if (webActivity instanceof WebBrowserActivity) {
            ((WebBrowserActivity) webActivity).javaCallJsFun(1, data);
        }
        // The current page closes whether or not the data was delivered.
        finish_and_refresh();
    }

    /**
     * 关闭当前Web页面。
     */
    @JavascriptInterface
    public void finish_and_refresh() {
        ((Activity) webView.getAttachContext()).finish();
    }

}
