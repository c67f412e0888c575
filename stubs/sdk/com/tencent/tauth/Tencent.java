// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): no registry serves it and there is no QQ
// app. Login and share results go, on the main looper, to the listener the code passes. A run
// chooses the outcome with Tencent.setResult(RESULT_COMPLETE | RESULT_CANCEL | RESULT_ERROR)
// (default: complete). A completed login gives a new openid and access token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    public static final int RESULT_COMPLETE = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    private static int result = RESULT_COMPLETE;

    private final String appId;
    private String openId;
    private String accessToken;

    /** The outcome of the next login or share calls. */
    public static void setResult(int outcome) {
        result = outcome;
    }

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Results are handed to the listener directly, so there is never one left to take here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public boolean isReady() {
        return isSessionValid() && openId != null;
    }

    /** The stand-in QQ app is always there to sign in with. */
    public boolean isSupportSSOLogin(Activity activity) {
        return true;
    }

    public void logout(Context context) {
        openId = null;
        accessToken = null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        deliver(listener, new Completion() {
            @Override
            public Object complete() throws JSONException {
                openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                return new JSONObject().put("ret", 0).put("openid", openId)
                        .put("access_token", accessToken).put("expires_in", "7776000")
                        .put("pay_token", "").put("appid", appId);
            }
        });
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener);
    }

    private void share(IUiListener listener) {
        deliver(listener, new Completion() {
            @Override
            public Object complete() throws JSONException {
                return new JSONObject().put("ret", 0);
            }
        });
    }

    /** Builds the response of a completed call (used by the stand-in's other classes too). */
    public interface Completion {
        Object complete() throws JSONException;
    }

    public static void deliver(final IUiListener listener, final Completion completion) {
        final int outcome = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (outcome == RESULT_CANCEL) {
                    listener.onCancel();
                } else if (outcome == RESULT_ERROR) {
                    listener.onError(new UiError(-1, "stand-in error", null));
                } else {
                    try {
                        listener.onComplete(completion.complete());
                    } catch (JSONException e) {
                        listener.onError(new UiError(-4, e.getMessage(), null));
                    }
                }
            }
        });
    }
}
