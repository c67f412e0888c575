/*
 * Stores WeChat and Weibo credentials in AuthConst and starts login flows, handing each result to
 * an OnAuthResultListener through a local broadcast receiver that fires once. WeChat login sends a
 * SendAuth request, and WXEntryActivity broadcasts the exchanged data back. Weibo login starts
 * AuthActivity, and SinaAuthHandler broadcasts the fetched user info. The receiver fields are
 * static, so there is at most one pending receiver per platform across all instances, and a new
 * call replaces it. The init methods must run before the auth methods, because AuthConst is read
 * when a request is made.
 */
package com.selsavex.plugin.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AuthHandler {
    /**
     * The pending WeChat receiver, shared by all instances.
     */
    private static BroadcastReceiver sWxReceiver;
    private static BroadcastReceiver sSinaReceiver;

    /**
     * Only appId is checked; an empty secret is stored as given.
     */
    public void initWXHandler(String appId, String appSecret) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId must not be null.");
        }
        AuthConst.WX_APP_ID = appId;
        AuthConst.WX_APP_SECRET = appSecret;
    }

    public void authWechat(final Context ctx, final OnAuthResultListener listener) {
        final IWXAPI api = WXAPIFactory.createWXAPI(ctx, AuthConst.WX_APP_ID, false);
        api.registerApp(AuthConst.WX_APP_ID);
        // Returns without calling the listener when WeChat is not installed.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(ctx, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_base,snsapi_userinfo";
        req.state = "wechat_sdk_quavavo";
        // WXEntryActivity branches on this tag and broadcasts its result under the same string.
        req.transaction = "action.auth.wx.sign";
        // If sending fails, no receiver is registered and the listener is never called.
        boolean status = api.sendReq(req);
        Log.d("Auth", "send request status: " + status);
        // Any earlier pending receiver is dropped even when this request is not sent.
        if (sWxReceiver != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(sWxReceiver);
            sWxReceiver = null;
        }
        // A receiver is registered only when a listener is given and the request was sent. It
        // removes itself after the first matching broadcast, or is replaced by the next request.
        if (listener != null && status) {
            LocalBroadcastManager.getInstance(ctx).registerReceiver(sWxReceiver = new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if ("action.auth.wx.sign".equals(action)) {
                        if (listener != null) {
                            // The status is the constant 200; the data is the JSON string that
                            // WXEntryActivity put in the extra.
                            listener.onAuthResult(200, intent.getStringExtra(
                                    "result.auth.data"));
                        }
                        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
                        // The identity check keeps a receiver registered by a later request from
                        // being cleared.
                        if (sWxReceiver == this) sWxReceiver = null;
                    }
                }
            }, new IntentFilter("action.auth.wx.sign"));
        }
    }

    /**
     * All three values must be non-empty, not only non-null.
     */
    public void initSinaHandler(String appKey, String appSecret, String redirectUrl) {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("appKey must not be null.");
        }
        if (TextUtils.isEmpty(appSecret)) {
            throw new IllegalArgumentException("appSecret must not be null.");
        }
        if (TextUtils.isEmpty(redirectUrl)) {
            throw new IllegalArgumentException("redirectUrl must not be null.");
        }
        AuthConst.WEIBO_APP_KEY = appKey;
        AuthConst.WEIBO_APP_SECRET = appSecret;
        AuthConst.WEIBO_REDIRECT_URL = redirectUrl;
    }

    public void authSina(final Context ctx, final OnAuthResultListener listener) {
        ctx.startActivity(new Intent(ctx, AuthActivity.class).
                setAction("action.auth.wei.bo"));

        // Registered on every call, even with a null listener, and removed after the first
        // notification or replaced by the next call.
        if (sSinaReceiver != null) {
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(sSinaReceiver);
        }
        LocalBroadcastManager.getInstance(ctx).registerReceiver(sSinaReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                // SinaAuthHandler sends this only after user info is fetched. On any failure
                // nothing is sent, so this receiver stays until the next call.
                if ("action.auth.wei.bo.notification".equals(action)) {
                    if (listener != null) {
                        listener.onAuthResult(200, intent.getStringExtra(
                                "result.auth.data"));
                    }
                    LocalBroadcastManager.getInstance(ctx).unregisterReceiver(this);
                    if (sSinaReceiver == this) sSinaReceiver = null;
                }
            }
        }, new IntentFilter("action.auth.wei.bo.notification"));

    }

    public interface OnAuthResultListener {
        public void onAuthResult(int status, Object data);
    }
}
