// Stand-in for the China Unicom account-shield one-key-login SDK (UniAccountHelper): no registry
// serves it. It works on the SIM a run sets with cc.quicklogin.sdk.LoginHelper.setSimNumber (none
// by default: both calls then report failure). mobileAuth pre-fetches the masked number; getToken
// hands out a token "<carrier>:<phone>:<random>". Results are JSON, on the main looper:
// {"resultCode":0,"resultMsg":..,"resultData":{..},"operatorType":..}; resultCode 1 on failure.
package com.unicom.xiaowo.account.shield;

import android.os.Handler;
import android.os.Looper;

import cc.quicklogin.sdk.LoginHelper;

import com.unicom.xiaowo.account.shield.f.HashUtils;
import com.unicom.xiaowo.account.shield.f.LoginStateHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    /** Pre-fetch: resultData {"number": masked number, "operatorType"}; the token is kept for the SDK's page. */
    public void mobileAuth(int timeoutMs, ResultListener listener) {
        String token = LoginHelper.newAccessCode();
        JSONObject data = null;
        if (token != null) {
            LoginStateHelper.savePrefetch(LoginHelper.getSimOperator(), LoginHelper.getMaskedNumber(), token,
                    LoginHelper.EXPIRES_IN);
            data = new JSONObject();
            put(data, "number", LoginHelper.getMaskedNumber());
            put(data, "operatorType", LoginHelper.getSimOperator());
        }
        deliver(listener, data, "取号");
    }

    /** Token: resultData {"access_token", "msgId"}, with "expires" in seconds. */
    public void getToken(ResultListener listener) {
        String token = LoginHelper.newAccessCode();
        JSONObject data = null;
        if (token != null) {
            data = new JSONObject();
            put(data, "access_token", token);
            put(data, "authCode", "");
            put(data, "msgId", HashUtils.hash(System.currentTimeMillis() + ""));
        }
        deliver(listener, data, "登录");
    }

    private static void deliver(final ResultListener listener, JSONObject data, String what) {
        final JSONObject result = new JSONObject();
        if (data != null) {
            put(result, "resultCode", 0);
            put(result, "resultMsg", what + "成功");
            put(result, "resultData", data);
            put(result, "expires", LoginHelper.EXPIRES_IN);
        } else {
            put(result, "resultCode", 1);
            put(result, "resultMsg", what + "失败: 无可用SIM卡");
            put(result, "resultData", "");
        }
        put(result, "operatorType", LoginHelper.getSimOperator() == null ? "" : LoginHelper.getSimOperator());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result.toString());
            }
        });
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
