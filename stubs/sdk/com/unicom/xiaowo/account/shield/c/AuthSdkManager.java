// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. What the
// SDK's login page reads: its look, the host's extra views, and the callback that takes the page's
// results. The app registers none of these, so the page gets the defaults; its results are logged
// and end the page.
package com.unicom.xiaowo.account.shield.c;

import android.util.Log;

import com.unicom.xiaowo.account.shield.AuthRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.f.CallbackManager;

import java.util.HashMap;

public class AuthSdkManager {
    private static final String TAG = "UniAccount";
    private static final AuthSdkManager INSTANCE = new AuthSdkManager();

    private final LoginThemeConfig loginThemeConfig = new LoginThemeConfig();
    private final HashMap<String, AuthRegisterViewConfig> authViewConfigs = new HashMap<>();
    private final SdkCallback sdkCallback = new SdkCallback();

    public static AuthSdkManager getInstance() {
        return INSTANCE;
    }

    public LoginThemeConfig getLoginThemeConfig() {
        return loginThemeConfig;
    }

    public HashMap<String, AuthRegisterViewConfig> getAuthViewConfigs() {
        return authViewConfigs;
    }

    public void clearAuthViewConfigs() {
        authViewConfigs.clear();
    }

    public SdkCallback getSdkCallback() {
        return sdkCallback;
    }

    public static class TokenCallback {
        public void onRequestTokenSecurityPhone(String maskedNumber) {
            Log.d(TAG, "page shows " + maskedNumber);
        }
    }

    public static class SdkCallback {
        private final TokenCallback tokenCallback = new TokenCallback();

        public TokenCallback getTokenCallback() {
            return tokenCallback;
        }

        public void onLoginResult(String result) {
            Log.d(TAG, "login result " + result);
            CallbackManager.getInstance().finishPage();
        }

        public void onError(String message) {
            Log.d(TAG, "login error " + message);
            CallbackManager.getInstance().stopLoading();
        }

        public void switchAccount() {
            CallbackManager.getInstance().finishPage();
        }

        public void onBack() {
            Log.d(TAG, "page closed");
        }
    }
}
