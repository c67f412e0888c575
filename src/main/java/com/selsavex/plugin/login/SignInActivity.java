/*
 * Signs a user in with an account and password, or hands the work to a WeChat, Weibo or QQ
 * authorization. onCreate wires every button, and the password path runs in signIn. signIn posts
 * an encrypted user/login call and, when msg_encrypted carries status 200, stores the user and
 * session, keeps the encrypted request body for a later re-sign-in, broadcasts "exitLogin" and
 * finishes. QQ results arrive through onActivityResult, which passes them to QQLogin. Both
 * register buttons pass the typed account on as the "mobile" extra.
 */
package com.selsavex.plugin.login;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.selsavex.decoration.R;
import com.quavavo.o2o.HeadActivity;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.Toaster;
import com.quavavo.o2o.common.util.AESUtil;
import com.quavavo.o2o.model.LoginInfo;
import com.quavavo.o2o.onkeylogin.UserManager;
import com.quavavo.o2o.util.KeyboardUtils;
import com.selsavex.plugin.auth.AuthHandler;
import com.selsavex.plugin.login.qq.QQLogin;
import com.tencent.connect.auth.QQToken;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Classic sign-in: a mobile number or login name and its password through the engine's
 * user/login. The title bar's right button registers and "忘记密码" resets the password
 * (RegisterActivity). WeChat, QQ and Weibo hand their user to SignInService. Started with extra
 * "mobile" to fill the account in.
 */
public class SignInActivity extends HeadActivity {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private ImageView passwordToggle;
    private final AuthHandler authHandler = new AuthHandler();
    /**
     * Kept in a field because onActivityResult must hand results to the same QQLogin that started
     * the login.
     */
    private final QQLogin qqLogin = new QQLogin();
    private final SignInService signInService = new SignInService();

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_sign_in);
        initBar();
        titleBar.setText(R.string.login_title);
        titleComplete.setText(R.string.login_register);
        // Register and forgot-password both open RegisterActivity; only the action string given to
        // the Intent differs between the two buttons.
        titleComplete.setOnClickListener(v -> openRegister("com.selsavex.decoration.action.register"));
        findViewById(R.id.tv_forget_pwd).setOnClickListener(v -> openRegister("2"));
        usernameEditText = findViewById(R.id.login_username);
        passwordEditText = findViewById(R.id.login_password);
        passwordToggle = findViewById(R.id.password_toggle);
        // When the screen is started with a mobile, the account is filled in and focus moves to
        // the password, so the user only has to type that.
        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            usernameEditText.setText(mobile);
            passwordEditText.requestFocus();
        }
        passwordToggle.setOnClickListener(v -> togglePassword());
        findViewById(R.id.sign_in).setOnClickListener(v -> signIn());
        // Each platform hands its user data to SignInService, which signs in (or opens the
        // mobile binding page) and closes this screen.
        findViewById(R.id.iv_login_by_wechat).setOnClickListener(v -> authHandler.authWechat(this,
                (status, data) -> signInService.validate(this, dataManager, data, signInService.Weixin, true)));
        findViewById(R.id.iv_login_by_sina).setOnClickListener(v -> authHandler.authSina(this,
                (status, data) -> signInService.validate(this, dataManager, data, signInService.SINA, true)));
        // QQ's user map is wrapped into a JSONObject before it goes to SignInService; an error or
        // a cancel only shows a toast and leaves this screen open.
        findViewById(R.id.iv_login_by_qq).setOnClickListener(v -> qqLogin.login(this, new QQLogin.OnQQLoginListener() {
            @Override
            public void onQQLoginSuccess(HashMap<String, Object> hashMap, QQToken qqToken) {
                signInService.validate(SignInActivity.this, dataManager, new JSONObject(hashMap), signInService.QQ, true);
            }

            @Override
            public void onQQLoginError() {
                Toaster.show("QQ登录失败");
            }

            @Override
            public void onQQLoginCancel() {
                Toaster.show("QQ登录取消");
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ's authorization comes back through onActivityResult, so every result is forwarded to
        // the QQLogin that started it.
        qqLogin.onActivityResultForTencent(requestCode, resultCode, data);
    }

    private void openRegister(String action) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.setAction(action);
        // The trimmed account text, possibly empty, travels to RegisterActivity as "mobile".
        intent.putExtra("mobile", usernameEditText.getText().toString().trim());
        startActivity(intent);
    }

    private void togglePassword() {
        // A PasswordTransformationMethod means the text is masked, so the field switches to plain
        // text and the show icon; otherwise it switches back to masked.
        boolean hidden = passwordEditText.getTransformationMethod() instanceof PasswordTransformationMethod;
        passwordEditText.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        passwordToggle.setImageResource(hidden ? R.drawable.login_pwd_show : R.drawable.login_pwd_hide);
        // Puts the cursor after the last character, so typing continues at the end after the
        // switch.
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    private void signIn() {
        // The account is trimmed but the password is sent exactly as typed, spaces included; the
        // account is checked first and the first empty field stops with its hint.
        String name = usernameEditText.getText().toString().trim();
        String pwd = passwordEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toaster.show(getString(R.string.login_account_hint));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toaster.show(getString(R.string.txt_please_input_password));
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        JSONObject data = new JSONObject();
        try {
            // The app id goes out as a fixed string. A JSONException here is only logged, and the
            // body is then sent with fewer fields.
            data.put("app_id", "800");
            data.put("login_name", name);
            data.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same text is both the request and what is kept for re-sign-in, so the two always
        // match.
        final String body = data.toString();
        QPIManager.callEncryptedService(this, "user/login", body, result -> {
            // There are two failure levels: a false success() means the call itself failed and its
            // code is shown; otherwise the server's statusCode inside msg_encrypted decides, and
            // its msg or a default text is shown.
            if (!result.success()) {
                Toaster.show("登录失败", result.responseCode);
                return;
            }
            try {
                // Any missing key (msg_encrypted, statusCode, result, auth_info or sessionid)
                // throws JSONException and ends in the toast with code -100.
                JSONObject msg_encrypted = result.rawJsonObject.getJSONObject("msg_encrypted");
                if (msg_encrypted.getInt("statusCode") != 200) {
                    Toaster.show(msg_encrypted.optString("msg", "登录失败"));
                    return;
                }
                LoginInfo info = JSON.parseObject(msg_encrypted.getJSONObject("result").toString(), LoginInfo.class);
                HashMap<String, String> userMap = new HashMap<String, String>();
                userMap.put("id", info.getId());
                userMap.put("mobile", info.getMobile());
                userMap.put("login_name", info.getLogin_name());
                // The string concatenation stores a null URL as the text "null".
                userMap.put("face_image", "" + info.getAbsolute_face_image_url());
                // The session id comes from auth_info, next to msg_encrypted. It is read before
                // anything is saved, so a response without it leaves no partial sign-in stored.
                userMap.put("sessionid", result.rawJsonObject.getJSONObject("auth_info").getString("sessionid"));
                UserManager.onLoginPrivacyAccept();
                dataManager.saveTempData(userMap);
                // MeFragment signs in again with this body when a link asks for it (RESIGN_IN). It
                // holds the password, so it is kept encrypted like the session.
                Settings.save("key.user.resign.data", AESUtil.encrypt(body, dataManager.getDefaultKey()));
                Toaster.showText(this, getString(R.string.txt_login_hint));
                // Only after the user is stored does it submit reservations, tell other screens
                // through the local "exitLogin" broadcast and close.
                QPIManager.reservationSubmit(this);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("exitLogin"));
                finish();
            } catch (JSONException e) {
                Toaster.show("登录失败", -100);
            }
        }, null, true);
    }
}
