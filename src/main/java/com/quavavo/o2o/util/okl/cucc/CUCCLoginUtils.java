package com.quavavo.o2o.util.okl.cucc;

import android.app.Activity;

import com.quavavo.o2o.util.okl.ChannelLoginListener;
import com.selsavex.decoration.auth.CUCCOneKeyLoginActivity;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;

import org.json.JSONObject;

/**
 * The Unicom one-key login: pre-fetch the SIM's number, show it on the one-key page, and hand the
 * page's token to the listener that started it.
 */
public class CUCCLoginUtils {

    private static final int TIMEOUT_MS = 5000;

    private static ChannelLoginListener<LoginResult> sListener;

    /** Opens the one-key page when the SIM offers a number, else tells the listener code 1. */
    public static void preLogin(final Activity activity, final ChannelLoginListener<LoginResult> listener) {
        UniAccountHelper.getInstance().mobileAuth(TIMEOUT_MS, new ResultListener() {
            @Override
            public void onResult(String s) {
                JSONObject json = parse(s);
                JSONObject data = json.optJSONObject("resultData");
                if (json.optInt("resultCode", 1) != 0 || data == null || activity.isFinishing()) {
                    listener.loginResult(1, json.optString("resultMsg"), null);
                    return;
                }
                sListener = listener;
                activity.startActivity(CUCCOneKeyLoginActivity.Companion.getStartIntent(activity,
                        json.optString("operatorType"), data.toString()));
            }
        });
    }

    /** The listener of the open page, once: a second caller gets null. */
    public static ChannelLoginListener<LoginResult> popListener() {
        ChannelLoginListener<LoginResult> listener = sListener;
        sListener = null;
        return listener;
    }

    /** getToken's answer: code 0 with the token, else 1 with the SDK's message. */
    public static void parseLoginResult(String s, ChannelLoginListener<LoginResult> listener) {
        if (listener == null) {
            return;
        }
        JSONObject json = parse(s);
        JSONObject data = json.optJSONObject("resultData");
        if (json.optInt("resultCode", 1) == 0 && data != null && !data.optString("access_token").isEmpty()) {
            listener.loginResult(0, json.optString("resultMsg"), new LoginResult(data.optString("access_token"),
                    json.optString("operatorType"), json.optString("expires")));
        } else {
            listener.loginResult(1, json.optString("resultMsg"), null);
        }
    }

    private static JSONObject parse(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static class LoginResult {
        public final String accessToken;
        public final String operatorType;
        public final String expires;

        public LoginResult(String accessToken, String operatorType, String expires) {
            this.accessToken = accessToken;
            this.operatorType = operatorType;
            this.expires = expires;
        }
    }
}
