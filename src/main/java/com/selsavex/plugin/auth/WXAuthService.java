/*
 * Runs a chain of OAuth requests over HTTPS on a background thread and reports the result to a
 * DataListener on the main thread. platform starts a worker that calls getToken, which exchanges
 * the caller's parameters for a refresh token. getOrReToken trades that for an access token and
 * openid, doAuth checks the token, and getUserInfo fetches the profile and hands it to onComplete.
 * Each step builds the next step's query map and calls it directly, and a failed step ends the
 * chain with an onError posted through inMainThreadError. Every network or HTTP failure in execute
 * becomes an empty body, which each step treats as an error.
 */
package com.selsavex.plugin.auth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXAuthService {

    private static final String TAG = WXAuthService.class.getName();

    public interface DataListener {

        void onStart();

        void onComplete(int code, JSONObject data);

        void onError(String error);
    }

    public WXAuthService(Context context) {
    }

    /**
     * Both arguments are required; otherwise it throws at once without calling onStart. onStart
     * runs on the calling thread, while later callbacks are posted to the main looper. The
     * worker's getToken takes the same instance lock and keeps it through every nested step, so
     * two sign-ins on one instance run one after another.
     */
    public synchronized void platform(final HashMap<String, String> parmas, final DataListener listener) {

        if (parmas != null && listener != null) {

            listener.onStart();

            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {

                        getToken(parmas, listener);
                    } catch (Throwable e) {

                        Log.e(TAG, e.getMessage(), e);
                        inMainThreadError(e.getMessage(), listener);
                    }
                }
            }).start();

        } else {

            throw new IllegalArgumentException("params or listener most be no-null.");
        }
    }

    /**
     * 通过code获取access_token
     */
    public synchronized void getToken(HashMap<String, String> parmas, final DataListener listener) {

        try {

            // The caller's map supplies every query parameter of this first request. An empty body
            // means execute failed, and the throw below reaches the catch at the end as an onError
            // carrying this message.
            String result = get(formatUrl(parmas, "https://api.weixin.qq.com/sns/oauth2/access_token"));
            if (TextUtils.isEmpty(result)) {

                throw new NullPointerException("getToken result is null.");
            }

            JSONObject reply = new JSONObject(result);

            int errcode = reply.optInt("errcode", 0);
            // Any positive errcode, 40029 included, stops the chain. A missing errcode reads as 0,
            // and zero or negative codes fall through to the refresh_token check.
            if (errcode > 0 || errcode == 40029) {

                Log.e(TAG, "getToken error code=" + errcode);
                inMainThreadError("getToken error code=" + errcode, listener);
                return;
            }

            String refresh_token = reply.optString("refresh_token");
            // optString gives an empty string for a missing key, so the length test catches an
            // absent refresh_token.
            if (refresh_token == null || refresh_token.length() <= 0) {

                Log.e(TAG, "getToken refresh_token is null");
                throw new NullPointerException("getToken refresh_token is null");
            }

            // A fresh map is built, so the next request carries only appid, grant_type and
            // refresh_token.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appid", AuthConst.WX_APP_ID);
            params.put("grant_type", "refresh_token");
            params.put("refresh_token", refresh_token);

            getOrReToken(params, listener);

        } catch (Throwable e) {

            inMainThreadError(e.getMessage(), listener);
        }
    }

    /**
     * 获取或重新获取access_token
     */
    public synchronized void getOrReToken(HashMap<String, String> parmas, final DataListener listener) {

        try {

            String result = get(formatUrl(parmas, "https://api.weixin.qq.com/sns/oauth2/refresh_token"));
            if (TextUtils.isEmpty(result)) {

                throw new NullPointerException("getOrReToken result is null.");
            }

            JSONObject reply = new JSONObject(result);

            int errcode = reply.optInt("errcode", 0);
            // Same errcode rule as getToken: positive codes stop here, and zero or negative ones
            // continue.
            if (errcode > 0 || errcode == 40029) {

                Log.e(TAG, "getOrReToken error code=" + errcode);
                inMainThreadError("getOrReToken error code=" + errcode, listener);
                return;
            }

            String access_token = reply.optString("access_token");
            String openid = reply.optString("openid");
            // Both values are needed by the validation and profile requests, so if either is
            // missing the chain ends with onError.
            if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(openid)) {

                Log.e(TAG, "getOrReToken access_token or openid is null");
                inMainThreadError("getOrReToken access_token or openid is null.", listener);
                return;
            }

            // This map is passed on unchanged to doAuth and then getUserInfo.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("appid", AuthConst.WX_APP_ID);
            params.put("openid", openid);
            params.put("access_token", access_token);

            doAuth(params, listener);

        } catch (Throwable e) {

            inMainThreadError(e.getMessage(), listener);
        }
    }

    /**
     * 检验授权凭证（access_token）是否有效
     */
    public synchronized void doAuth(HashMap<String, String> parmas, final DataListener listener) {

        try {

            String result = get(formatUrl(parmas, "https://api.weixin.qq.com/sns/auth"));
            if (TextUtils.isEmpty(result)) {

                throw new NullPointerException("doAuth result is null.");
            }

            JSONObject reply = new JSONObject(result);
            Log.d(TAG, reply.toString());

            int errcode = reply.optInt("errcode", 0);
            // Unlike the two token steps, any non-zero errcode fails here, negative ones included.
            if (errcode != 0) {

                Log.e(TAG, "auth error code=" + errcode);
                inMainThreadError("auth error code=" + errcode, listener);
                return;
            }

            getUserInfo(parmas, listener);
        } catch (Throwable e) {

            inMainThreadError(e.getMessage(), listener);
        }
    }

    /**
     * 获取用户个人信息
     */
    public synchronized void getUserInfo(HashMap<String, String> parmas, final DataListener listener) {

        try {

            String result = get(formatUrl(parmas, "https://api.weixin.qq.com/sns/userinfo"));
            if (TextUtils.isEmpty(result)) {

                throw new NullPointerException("getUserInfo result is null.");
            }

            final JSONObject user = new JSONObject(result);
            Log.d(TAG, user.toString());

            int errcode = user.optInt("errcode", 0);
            if (errcode != 0) {

                Log.e(TAG, "getUserInfo error code=" + errcode);
                inMainThreadError("getUserInfo error code=" + errcode, listener);
                return;
            }

            if (TextUtils.isEmpty(user.toString())) {

                Log.e(TAG, "getUserInfo user is null");
                inMainThreadError("getUserInfo user is null", listener);
                return;
            }

            Log.d(TAG, user.toString());
            // onComplete always runs on the UI thread, with a fixed code of 200 and the whole
            // parsed profile object.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                public void run() {

                    if (listener != null) {

                        listener.onComplete(200, user);
                    }
                }
            });
        } catch (Throwable e) {

            inMainThreadError(e.getMessage(), listener);
        }
    }

    public String get(String url) {

        // Always a GET, because no body is passed; a failed request gives an empty array and so an
        // empty string.
        return new String(execute(url, null), Charset.forName("UTF-8"));
    }

    /**
     * Uses POST only when data is non-empty, and GET otherwise, with 5000 ms connect and read
     * timeouts. A non-200 status is thrown with the code as its message. That exception and every
     * other one become an empty byte array, so callers cannot tell a timeout from a server error.
     * finally disconnects on every path.
     */
    private byte[] execute(String url, String data) {

        HttpURLConnection conn = null;
        try {

            URL url1 = new URL(url);
            conn = (HttpURLConnection) url1.openConnection();

            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.addRequestProperty("User-Agent", "Android-OS/" + android.os.Build.VERSION.SDK_INT + "; Model/" + Build.MODEL);

            if (data != null && data.length() > 0) {

                conn.setRequestMethod("POST");
                conn.setDoOutput(true);

                DataOutputStream out = null;
                out = new DataOutputStream(conn.getOutputStream());
                out.write(data.getBytes(Charset.forName("UTF-8")));
                try {

                    out.close();
                } catch (Exception e) {
                    // ignore
                }
            }

            // 检查state_code
            int stateCode = conn.getResponseCode();
            if (stateCode != 200) {

                throw new Exception(stateCode + "");
            }

            // 获取返回正文数据
            InputStream inputStream = conn.getInputStream();
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; a zero-length read writes nothing and the loop
            // continues.
            while ((len = inputStream.read(buffer)) >= 0) {

                arrayOutputStream.write(buffer, 0, len);
            }

            inputStream.close();
            return arrayOutputStream.toByteArray();
        } catch (Throwable e) {

            return new byte[0];
        } finally {

            if (conn != null) {

                conn.disconnect();
            }
        }
    }

    /**
     * Appends each entry as key=value, putting ? before the first and & before the rest, in the
     * map's iteration order; values go in as given. For example, prefix P with the single entry
     * a=1 gives P?a=1, and null or empty params give P alone. Being static synchronized, it locks
     * the class.
     */
    private synchronized static String formatUrl(Map<String, String> params, String prefix) {

        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        boolean first = true;
        if (params != null) {

            for (String key : params.keySet()) {

                if (first) {

                    first = false;
                    sb.append("?");
                } else {
                    sb.append("&");
                }

                sb.append(key + "=" + params.get(key));
            }
        }

        return sb.toString();
    }

    public void inMainThreadError(final String msg, final DataListener listener) {

        // Error callbacks, like onComplete, run on the UI thread; a null listener makes the post a
        // no-op.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {

                if (listener != null) {

                    listener.onError(msg);
                }
            }
        });
    }
}
