/*
 * Routes every login entry point. Each entry sets the static loginSource and isMiniLogin and then
 * asks a carrier helper for a pre-login. The me tab uses TelecomsLoginConfigUtils and the other
 * entries use CUCCLoginUtils, whose token authLogin turns into an app login through
 * api/user/authLogin. A refusal leads to the app's own login sheet, and some outcomes post
 * TelecomsLoginEvent on the RxBus instead. The two statics are read again in callbacks that arrive
 * later, so starting a second login before the first answers replaces the first one's source and
 * flag.
 */
package com.quavavo.o2o.onkeylogin.okl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.onkeylogin.RxBus;
import com.quavavo.o2o.onkeylogin.UserManager;
import com.quavavo.o2o.onkeylogin.account.LoginEntity;
import com.quavavo.o2o.util.TelecomsLoginConfigUtils;
import com.quavavo.o2o.util.okl.cucc.CUCCLoginUtils;
import com.selsavex.zixun.ui.login.mini.MiniLoginByPhoneNoApi;
import com.selsavex.zixun.ui.login.mini.MiniLoginFragment;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Every login entry goes through here: the carrier's one-key page when the SIM offers a number,
 * else the app's own login sheet.
 */
public class OneKeyLoginHelper {

    /** Where the running login was started; UserManager records it. */
    public static String loginSource = "";
    /**
     * Passed to UserManager.login with the source; it is static like loginSource, so every helper
     * instance shares it.
     */
    public static Boolean isMiniLogin = false;

    /** The web page's login that reports back a phone number when the one-key login fails. */
    private static final String SOURCE_H5 = "event_reservation_mini_login_h5";

    /** Home tab's first resume while logged out. */
    public void firstGetPhoneInfo(AppCompatActivity activity, boolean isMini) {
        // Uses the source "first_get_phone_info" and the caller's mini flag.
        start(activity, "first_get_phone_info", isMini);
    }

    /** The me tab's sign-in: the carrier's authorisation page, else the login sheet. */
    public void telecomLogin(final Activity activity) {
        if (activity == null) {
            return;
        }
        // Set before the request because the callbacks below and showSheet read loginSource later.
        loginSource = "me_login";
        isMiniLogin = false;
        TelecomsLoginConfigUtils.requestPreLogin(activity, new TelecomsLoginConfigUtils.CTListener() {
            @Override
            public void requestPreLoginFail(String result) {
                // No pre-login available: the login sheet is shown straight away.
                showSheet(activity);
            }

            @Override
            public void getUserInfoSuccess() {
            }

            @Override
            public void getUserInfoFail() {
                Toaster.showCommonToast("登录失败，请使用其他方式登录");
                showSheet(activity);
            }

            @Override
            public void ctAuthFail(int code) {
                // Only code 80201 falls back to the sheet; every other code ends the attempt with
                // a TelecomsLoginEvent and no sheet.
                if (code == 80201) {
                    showSheet(activity);
                } else {
                    RxBus.getInstance().post(new TelecomsLoginEvent());
                }
            }
        });
    }

    /** The web bridge's login. */
    public void miniLogin(Context context, String source, boolean isMini) {
        // A context that is not an Activity falls back to the top activity; if that is null or not
        // a FragmentActivity, start returns without doing anything.
        Activity activity = context instanceof Activity ? (Activity) context : JiaApplication.getInstance().getTopActivity();
        start(activity, source, isMini);
    }

    /** Closes the carrier's authorisation page once logged in. */
    public void finishActivity() {
        TelecomsLoginConfigUtils.finishAuthActivity();
    }

    private void start(final Activity activity, String source, boolean isMini) {
        // showSheet needs a FragmentActivity, so any other activity ends the flow before the
        // statics are changed.
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        loginSource = source;
        isMiniLogin = isMini;
        CUCCLoginUtils.preLogin(activity, (code, msg, data) -> {
            // Code 0 goes on to authLogin, code 2 posts TelecomsLoginEvent and any other code
            // shows the login sheet.
            if (code == 0) {
                authLogin(activity, data);
            } else if (code != 2) {
                showSheet(activity);
            } else {
                RxBus.getInstance().post(new TelecomsLoginEvent());
            }
        });
    }

    /** Turns the carrier's token into the app's login, as the Telecom flow does. */
    private void authLogin(final Activity activity, CUCCLoginUtils.LoginResult data) {
        HashMap<String, Object> body = new HashMap<>();
        // The carrier's token, operator type and expiry go into the body as they arrive; from_app
        // names the calling app.
        body.put("access_code", data.accessToken);
        body.put("auth_code", "");
        body.put("operator_type", data.operatorType);
        body.put("expired_time", data.expires);
        body.put("from_app", "zhuangxiuApp");
        QPIManager.callNormalService(activity, "https://api.example/api/user/authLogin", new JSONObject(body), result -> {
            // An entity exists only when the call succeeded and carried raw JSON; the login then
            // also needs the entity's own isSuccess.
            LoginEntity entity = result.success() && result.rawJsonObject != null
                    ? new Gson().fromJson(result.rawJsonObject.toString(), LoginEntity.class) : null;
            if (entity != null && entity.isSuccess()) {
                // loginSource and isMiniLogin are read here, when the reply arrives, not when the
                // request was made.
                UserManager.getInstance().login(entity, loginSource, isMiniLogin);
            } else {
                Toaster.showCommonToast("登录失败，请使用其他方式登录");
                showSheet(activity);
            }
        }, false, true);
    }

    private void showSheet(Activity activity) {
        // A non-FragmentActivity cannot host the dialog fragment, and a finishing activity should
        // not get one, so both cases show nothing.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        FragmentActivity fa = (FragmentActivity) activity;
        // Only the web page's source gets the phone-number sheet, which is given that source;
        // every other source gets MiniLoginFragment.
        if (TextUtils.equals(SOURCE_H5, loginSource)) {
            MiniLoginByPhoneNoApi.Companion.newInstance(loginSource).show(fa.getSupportFragmentManager(), "mini_login_phone");
        } else {
            MiniLoginFragment.Companion.newInstance(0).show(fa.getSupportFragmentManager(), "mini_login");
        }
    }
}
