/*
 * Entry point for sharing: the init methods store credentials in ShareConst, and postShare checks
 * the content and dispatches on type. Types 0 and 1 call WeixinHelper by reflection; types 2, 3
 * and 4 start ShareActivity with action "QQ" or "WEI_BO". Outcomes come back two ways:
 * ShareActivity calls the static notifyShareDone, which fires the registered Callback once and
 * clears it, and broadcasts a status that a per-share local receiver turns into a JiaShareCallBack
 * call.
 */
package com.selsavex.plugin.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selsavex.plugin.share.vendor.WeixinHelper;

import java.lang.reflect.Method;

public class ShareHandler {

    /**
     * Static, so all instances share one pending callback; it must be set again before each share
     * because delivery clears it.
     */
    private static Callback mCallback;

    private Context mContext;

    public interface Callback {
        void onShareDone(boolean success, int code, String msg);
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static void notifyShareDone(boolean success, int code, String msg) {
        if (null != mCallback) {
            mCallback.onShareDone(success, code, msg);
            // Cleared after one delivery, so later outcomes are dropped until setCallback runs
            // again.
            mCallback = null;
        }
    }

    public ShareHandler(Context activity) {
        this.mContext = activity;
    }

    /**
     * Only the app id is checked; the secret is stored even when empty.
     */
    public void initWXHandler(String weixinAppId, String weixinAppSecret) {
        if (TextUtils.isEmpty(weixinAppId)) {
            throw new IllegalArgumentException("appId must not be null.");
        }
        ShareConst.WX_APP_ID = weixinAppId;
        ShareConst.WX_APP_SECRET = weixinAppSecret;
    }

    public void initQQHandler(String qqAppId, String qqAppKey) {
        if (TextUtils.isEmpty(qqAppId)) {
            throw new IllegalArgumentException("appId must not be null.");
        }
        ShareConst.TENCENT_APP_ID = qqAppId;
        ShareConst.TENCENT_APP_KEY = qqAppKey;
    }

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
        ShareConst.WEIBO_APP_KEY = appKey;
        ShareConst.WEIBO_APP_SECRET = appSecret;
        ShareConst.WEIBO_REDIRECT_URL = redirectUrl;
    }


    /**
     * Returns true once the share has been started, not when it succeeds; false on an empty title
     * or description, a reflection failure, a missing class or an unknown type.
     */
    public boolean postShare(int type, ShareBean shareBean, JiaShareCallBack jiaShareCallBack) {
        if (TextUtils.isEmpty(shareBean.title)) {
            Log.e("plugin.share", "title must not be null.");
            return false;
        }
        if (TextUtils.isEmpty(shareBean.description)) {
            Log.e("plugin.share", "description must not be null.");
            return false;
        }
        switch (type) {
            case 0:  // 微信好友
            case 1: // 朋友圈
                try {
                    // The receiver is registered before the share starts and removes itself after
                    // the first matching broadcast.
                    registerCallBack(jiaShareCallBack);
                    Object obj = WeixinHelper.class.newInstance();
                    Method initMethod = obj.getClass().getDeclaredMethod("init", Context.class, String.class, ShareBean.class);
                    initMethod.invoke(obj, mContext, ShareConst.WX_APP_ID, shareBean);
                    Method shareMethod = obj.getClass().getDeclaredMethod("share", boolean.class);
                    // Type 0 passes false and type 1 passes true.
                    shareMethod.invoke(obj, type == 0 ? false : true);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return false;
                }
                break;
            case 2: // QQ
            case 3:  // QQ空间
                try {
                    registerCallBack(jiaShareCallBack);
                    Intent intent = new Intent(mContext, Class.forName(ShareActivity.class.getName()));
                    intent.setAction("QQ");
                    intent.putExtra("title", shareBean.title);
                    intent.putExtra("description", shareBean.description);
                    intent.putExtra("target", shareBean.target);
                    intent.putExtra("imageUrl", shareBean.image);
                    intent.putExtra("shareTo", type != 2); // false为打开分享对话框, true为直接分享到Qzone
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                break;
            case 4: // 新浪微博
                try {
                    registerCallBack(jiaShareCallBack);
                    Intent intent = new Intent(mContext, Class.forName(ShareActivity.class.getName()));
                    intent.setAction("WEI_BO");
                    // Only the Weibo intent carries resId; ShareActivity reads it with a default
                    // of 0.
                    intent.putExtra("resId", shareBean.resId);
                    intent.putExtra("title", shareBean.title);
                    intent.putExtra("description", shareBean.description);
                    intent.putExtra("target", shareBean.target);
                    intent.putExtra("imageUrl", shareBean.image);
                    intent.putExtra("shareTo", type != 2);
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return false;
                }
                break;
            default:
                Toast.makeText(mContext, "unsupported type: " + type, Toast.LENGTH_SHORT).show();
                return false;
        }
        return true;
    }

    /**
     * With a null callback no receiver is registered, so the outcome reaches only the static
     * Callback.
     */
    private void registerCallBack(final JiaShareCallBack jiaShareCallBack) {
        if(jiaShareCallBack == null){
            return;
        }
        LocalBroadcastManager.getInstance(mContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() != null && intent.getAction().equals("action.jia.share")) {
                    try {
                        JiaShareResponse jiaShareResponse = (JiaShareResponse) intent.getSerializableExtra("share_result_extra");
                        if (jiaShareCallBack != null) {
                            // Status 1 means fail, 2 cancel and 3 success; any other value calls
                            // nothing but still unregisters below.
                            switch (jiaShareResponse.getStatus()) {
                                case 1:
                                    jiaShareCallBack.onShareFail(jiaShareResponse);
                                    break;
                                case 2:
                                    jiaShareCallBack.onShareCancel(jiaShareResponse);
                                    break;
                                case 3:
                                    jiaShareCallBack.onShareSuccess(jiaShareResponse);
                                    break;

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even when reading the response fails, since the catch above ends
                    // normally, so each receiver serves a single broadcast.
                    LocalBroadcastManager.getInstance(mContext).unregisterReceiver(this);
                }
            }
        }, new IntentFilter("action.jia.share"));
    }
}
