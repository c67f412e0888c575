/*
 * Wraps the Tencent SDK for sharing to QQ and Qzone. Each share builds a Bundle of title, summary,
 * target URL and optional image, then posts the SDK call to the main thread. One IUiListener
 * relays every SDK result to the ShareCallback. getIUiListener exposes that listener to the host.
 */
package com.selsavex.plugin.share.vendor;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;


public class TencentHelper {

    private Tencent mTencent;
    private Activity mContext;
    private ShareCallback mListener;
    /**
     * Never changed here, so Qzone shares are always sent with req_type 0.
     */
    private int shareType = 0;

    public TencentHelper(Activity context, String key, ShareCallback listener) {
        mContext = context;
        mListener = listener;
        mTencent = Tencent.createInstance(key, context);
    }

    /**
     * A warning is reported to the callback as a cancel.
     */
    private IUiListener mTListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            if (mListener != null) {
                mListener.onComplete(response);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mListener != null) {
                mListener.onError(uiError.errorCode, uiError.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            if (mListener != null) {
                mListener.onCancel();
            }
        }

        @Override
        public void onWarning(int i) {
            if (mListener != null) {
                mListener.onCancel();
            }
        }
    };

    /**
     * True if any one of the three SDK checks passes.
     */
    public boolean isSupport() {
        return mTencent.isReady() || mTencent.isSessionValid() || mTencent.isSupportSSOLogin(mContext);
    }

    /**
     * The first argument goes to the share as its title.
     */
    public void shareZone(boolean isShare2Qzone, String titleUrl, String targetUrl, String description, String imgPath) {
        if (isShare2Qzone) {
            shareToQZone(titleUrl, targetUrl, description, imgPath);
        } else {
            shareToQQ(titleUrl, targetUrl, description, imgPath);
        }
    }

    public void shareToQZone(String title, String targetUrl, String summary, String imagePath) {
        final Bundle params = new Bundle();
        params.putInt("req_type", shareType);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        if (!TextUtils.isEmpty(imagePath)) {
            // Qzone takes its image as a list, here holding one path.
            ArrayList<String> imageUrlList = new ArrayList<>();
            imageUrlList.add(imagePath);
            params.putStringArrayList("imageUrl", imageUrlList);
        }
        // The call is posted to the main looper, so callers may be on any thread. A Throwable from
        // the SDK is caught, and nothing is then reported to the listener.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    try {
                        if (null != mContext && null != mTencent) {
                            mTencent.shareToQzone(mContext, params, mTListener);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            }
        });
    }

    public void shareToQQ(String title, String targetUrl, String summary, String imagePath) {
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        if (!TextUtils.isEmpty(imagePath)) {
            params.putString("imageUrl", imagePath);
        }
        // Falls back to an empty app name when the label cannot be read.
        String appName = "";
        try {
            appName = mContext.getPackageManager().getApplicationLabel(mContext.getApplicationInfo()).toString();
        } catch (Throwable throwable) {
        }
        params.putString("appName", appName);
        params.putInt("req_type", 1);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    try {
                        // Unlike the Qzone path, this also requires a listener; with mListener
                        // null nothing is sent.
                        if (null != mContext && null != mTencent && null != mListener) {
                            mTencent.shareToQQ(mContext, params, mTListener);
                        }
                    } catch (Throwable throwable) {
                    }
                }
            }
        });
    }

    public IUiListener getIUiListener() {
        return mTListener;
    }
}
