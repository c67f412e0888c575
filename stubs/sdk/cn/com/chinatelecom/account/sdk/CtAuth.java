// Stand-in for the China Telecom CtAuth one-key-login SDK: no registry serves it. It works on the SIM
// a run sets with cc.quicklogin.sdk.LoginHelper.setSimNumber (none by default: pre-login then fails
// with result 80000). Results are JSON {"result":0,"msg":..,"data":{..}}: pre-login gives the masked
// "number" and "operatorType"; the login page (AuthActivity, on the host's layout) gives an
// "accessCode" "<carrier>:<phone>:<random>" when its button is pressed with consent ticked, 80200
// when closed, 80201 for "other login way".
package cn.com.chinatelecom.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cc.quicklogin.sdk.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    public static final int CODE_NO_SIM = 80000;
    public static final int CODE_CLOSED = 80200;
    public static final int CODE_OTHER_LOGIN = 80201;

    private static final CtAuth INSTANCE = new CtAuth();

    private AuthPageConfig pageConfig;
    private AuthViewConfig viewConfig;
    private ResultListener pageListener;
    private Activity page;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    /** settings: the SDK's timeouts; the stand-in answers at once (null allowed). */
    public void requestPreLogin(Object settings, final ResultListener listener) {
        JSONObject data = null;
        if (LoginHelper.getSimOperator() != null) {
            data = new JSONObject();
            put(data, "number", LoginHelper.getMaskedNumber());
            put(data, "operatorType", LoginHelper.getSimOperator());
            put(data, "expiredTime", String.valueOf(LoginHelper.EXPIRES_IN));
        }
        final String result = data == null ? result(CODE_NO_SIM, "no SIM card", null) : result(0, "success", data);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public void openAuthActivity(Context context, AuthPageConfig pageConfig, AuthViewConfig viewConfig,
                                 ResultListener listener) {
        this.pageConfig = pageConfig;
        this.viewConfig = viewConfig;
        this.pageListener = listener;
        Intent intent = new Intent(context, AuthActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && pageConfig.enterAnim != 0) {
            ((Activity) context).overridePendingTransition(pageConfig.enterAnim, pageConfig.exitAnim);
        }
    }

    public void finishAuthActivity() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    // --- used by the stand-in's login page ---

    AuthPageConfig pageConfig() {
        return pageConfig;
    }

    AuthViewConfig viewConfig() {
        return viewConfig;
    }

    void pageOpened(Activity activity) {
        page = activity;
    }

    /** The page's outcome: 0 gives a new access code for the SIM. */
    void pageResult(int code) {
        String result;
        if (code != 0) {
            result = result(code, code == CODE_OTHER_LOGIN ? "other login way" : "closed by user", null);
        } else if (LoginHelper.getSimOperator() == null) {
            result = result(CODE_NO_SIM, "no SIM card", null);
        } else {
            JSONObject data = new JSONObject();
            put(data, "accessCode", LoginHelper.newAccessCode());
            put(data, "authCode", "");
            put(data, "operatorType", LoginHelper.getSimOperator());
            put(data, "expiredTime", String.valueOf(LoginHelper.EXPIRES_IN));
            result = result(0, "success", data);
        }
        if (pageListener != null) {
            pageListener.onResult(result);
        }
    }

    private static String result(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        put(result, "result", code);
        put(result, "msg", msg);
        if (data != null) {
            put(result, "data", data);
        }
        return result.toString();
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
