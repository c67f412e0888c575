package com.quavavo.o2o.common;

import android.content.Context;
import android.text.TextUtils;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.selsavex.common.mricovolley.Request;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.AuthInfo;
import com.selsavex.common.qopenengine.Captcha;
import com.selsavex.common.qopenengine.IHeaderProvider;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.common.qopenengine.QPIEngine;
import com.selsavex.common.qopenengine.SignInfo;

import org.json.JSONObject;

/**
 * QOPEN 服务: the app's one QPIEngine, with the device's auth info, the session and the saved key.
 */
public class QOPENService {

    /** The API host the code names (thread/parent/Service, TelecomsLoginConfigUtils). */
    private static final String BASE_URL = "https://api.example/api/";
    private static final String KEY_SIGN_INFO = "qopen_sign_info";
    /** response_code of a call whose key the server no longer takes: bad sign, expired key, undecryptable. */
    private static final int SIGN_INVALID = 601, KEY_EXPIRED = 602, DECRYPT_FAILED = 603;

    private static QPIEngine engine;
    private static volatile SignInfo signInfo;
    private static volatile String sessionId;

    /**
     * Builds the engine and loads the saved key and session.
     */
    public static synchronized void init(Context context) {
        String saved = Settings.read(KEY_SIGN_INFO);
        signInfo = TextUtils.isEmpty(saved) ? null : SignInfo.parse(saved);
        String session = DataManager.readSessionId();
        sessionId = TextUtils.isEmpty(session) ? null : session;
        engine = new QPIEngine(context, BASE_URL, QOPENService::getAuthInfo, QOPENService::getSignInfo,
                new IHeaderProvider() {
                    @Override
                    public java.util.Map<String, String> getHeaders(String url) {
                        return QPIManager.mIHeaderProvider == null ? null : QPIManager.mIHeaderProvider.getHeaders(url);
                    }
                });
    }

    /** The engine; a screen opened before MainActivity's init gets it built here. */
    private static synchronized QPIEngine engine() {
        if (engine == null) {
            init(JiaApplication.getAppContext());
        }
        return engine;
    }

    public static SignInfo getSignInfo() {
        return signInfo;
    }

    /** Fetches a new key from the server. */
    public static void getSignInfo(ApiResultListener<SignInfo> listener) {
        engine().getSignInfo(listener);
    }

    public static SignInfo getSignInfoSync() {
        return engine().getSignInfoSync();
    }

    /** Keeps the key (and saves it); null drops it. */
    public static void saveKey(SignInfo info) {
        signInfo = info;
        if (info == null) {
            Settings.remove(KEY_SIGN_INFO);
        } else {
            Settings.save(KEY_SIGN_INFO, info.toString());
        }
    }

    /** True when there is no usable key: none, expired, or without salt and public key. */
    public static boolean needGetKey() {
        SignInfo info = signInfo;
        return info == null || info.isExpire() || TextUtils.isEmpty(info.salt_key) || TextUtils.isEmpty(info.public_key);
    }

    /** Drops the key when the server said it no longer takes it, so the next call fetches a new one. */
    public static void validateKey(int responseCode) {
        if (responseCode == SIGN_INVALID || responseCode == KEY_EXPIRED || responseCode == DECRYPT_FAILED) {
            saveKey(null);
        }
    }

    /** Runs a signed or encrypted call, fetching a key first when none is usable. */
    private static void withKey(Runnable call) {
        if (!needGetKey()) {
            call.run();
            return;
        }
        getSignInfo(result -> {
            if (result.success()) {
                saveKey(result.result);
            }
            call.run();
        });
    }

    /** Before a call that waits for its answer (off the main thread): fetches a key when none is usable. */
    private static void checkKeySync() {
        if (needGetKey()) {
            SignInfo info = getSignInfoSync();
            if (info != null) {
                saveKey(info);
            }
        }
    }

    /** The answer of a call that waited, checked for a refused key. */
    private static <T> QOpenResult<T> validated(QOpenResult<T> result) {
        if (result != null) {
            validateKey(result.responseCode);
        }
        return result;
    }

    /** The listener gets the answer after it is checked for a refused key. */
    private static <T> ApiResultListener<T> validating(ApiResultListener<T> listener) {
        return result -> {
            validateKey(result.responseCode);
            if (listener != null) {
                listener.onResult(result);
            }
        };
    }

    public static <T> void callSignService(String path, String json, Class<T> clazz, ApiResultListener<T> listener) {
        withKey(() -> engine().callSignService(path, json, null, validating(listener), clazz));
    }

    public static <T> QOpenResult<T> callSignServiceSync(String path, String json, Class<T> clazz) {
        checkKeySync();
        return validated(engine().callSignServiceSync(path, json, null, clazz));
    }

    public static <T> void callEncryptedService(String path, String json, Captcha captcha, Class<T> clazz, ApiResultListener<T> listener) {
        withKey(() -> engine().callEncryptedService(path, json, captcha, validating(listener), clazz));
    }

    public static <T> QOpenResult<T> callEncryptedServiceSync(String path, String json, Class<T> clazz) {
        checkKeySync();
        return validated(engine().callEncryptedServiceSync(path, json, null, clazz));
    }

    public static void callJsonService(String url, JSONObject body, ApiResultListener listener, IHeaderProvider header) {
        engine().callJsonService(url, body, listener, header);
    }

    public static void callStringService(String url, ApiResultListener listener) {
        engine().callStringService(url, listener);
    }

    public static <T> void execute(Request<T> request) {
        engine().execute(request, false);
    }

    public static <T> void executeSync(Request<T> request) {
        engine().execute(request, true);
    }

    public static AuthInfo getAuthInfo() {
        return new AuthInfo(ServerConfig.getInstance().getAppKey(), DataManager.readDeviceId(), sessionId);
    }

    public static String getSessionId() {
        return sessionId;
    }

    /** A new session also notes its start (SESSION_ID_LF), from which MainActivity ages it. */
    public static void setSessionId(String session) {
        String value = TextUtils.isEmpty(session) ? null : session;
        if (value != null && !value.equals(sessionId)) {
            Settings.saveLong("SESSION_ID_LF", System.currentTimeMillis());
        }
        sessionId = value;
    }
}
