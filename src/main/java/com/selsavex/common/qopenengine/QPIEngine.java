/*
 * Builds, sends and decodes calls to a JSON web API whose requests are either signed with a salt
 * or RSA-encrypted with a public key, both obtained through an ISignProvider. A public call first
 * checks the sign info. It then builds a query-string URL carrying auth_info, a timestamp and a
 * random request id, and callWithUrl sends it as GET or, by default, as POST with the query string
 * moved into the body. Each inner request runs either on the shared asynchronous RequestQueue or
 * blocking through SyncVolley. Its reply is turned into a QOpenResult by parseResponse or
 * parseVolleyError before the listener sees it. The sync variants pass a SyncResultListener and
 * read it back once the call returns.
 */
package com.selsavex.common.qopenengine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.mricovolley.AuthFailureError;
import com.selsavex.common.mricovolley.NetworkError;
import com.selsavex.common.mricovolley.NetworkResponse;
import com.selsavex.common.mricovolley.ParseError;
import com.selsavex.common.mricovolley.Request;
import com.selsavex.common.mricovolley.RequestQueue;
import com.selsavex.common.mricovolley.Response;
import com.selsavex.common.mricovolley.SyncVolley;
import com.selsavex.common.mricovolley.TimeoutError;
import com.selsavex.common.mricovolley.Volley;
import com.selsavex.common.mricovolley.VolleyError;

import java.lang.reflect.Array;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Qopenapi 引擎
 */
public class QPIEngine {

    /**
     * When false (the default), signed and encrypted calls go out as POST with the query string as
     * the body; setMethodGetEnable(true) switches them to GET with everything kept in the URL.
     */
    private boolean methodGetEnable = false;

    /**
     * Value reported in the sign_method query parameter of signed calls.
     */
    private SignMethod signMethod = SignMethod.MD5;

    /**
     * Value reported in the encrypt_method query parameter of encrypted calls.
     */
    private EncryptMethod encryptMethod = EncryptMethod.RSA;

    /**
     * Joined to each API path by plain string concatenation, so the two must already fit together
     * into a valid URL.
     */
    private String baseUrl;

    /**
     * Name of the query parameter that carries the per-request UUID.
     */
    private String paramsRequestId = "request_id";

    /**
     * requestQueue runs asynchronous calls; syncVolley runs the same Request objects blocking when
     * sync is true.
     */
    private RequestQueue requestQueue;
    private SyncVolley syncVolley;

    /**
     * signProvider supplies salt_key and public_key; authProvider supplies the auth_info string
     * sent with every call; headerProvider adds headers only to the plain string GET.
     */
    private ISignProvider signProvider;
    private IAuthProvider authProvider;
    private IHeaderProvider headerProvider;
    //========= constructor

    public QPIEngine(Context context,
                     String baseUrl,
                     IAuthProvider authProvider,
                     ISignProvider signProvider,
                     IHeaderProvider headerProvider) {
        this.baseUrl = baseUrl;
        this.signProvider = signProvider;
        this.authProvider = authProvider;
        this.headerProvider = headerProvider;
        // Both transports are created up front, so any call method may be used right after
        // construction.
        syncVolley = new SyncVolley();

        requestQueue = createRequestQueue(context);
    }


    /**
     * Creates the queue for asynchronous requests; it is built once in the constructor and shared
     * by every non-sync call.
     */
    private RequestQueue createRequestQueue(Context context) {
        RequestQueue requestQueue;
        requestQueue = Volley.newRequestQueue();
        return requestQueue;
    }

    /**
     * Requests a fresh SignInfo with resp_encrypted set, always over GET with the scheme forced to
     * https regardless of methodGetEnable, and returns the built URL while the listener later
     * receives the parsed SignInfo.
     */
    public String getSignInfo(final ApiResultListener<SignInfo> listener) {
        String url = Uri.parse(baseUrl + Urls.GET_SALT).buildUpon()
                .scheme("https")
                .appendQueryParameter("auth_info", authProvider.getAuthInfo().toString())
                .appendQueryParameter("resp_encrypted", "true")
                .appendQueryParameter("timestamp", getTimestamp())
                .build().toString();
        innerCallServerGET(url, listener, SignInfo.class, false);
        return url;
    }

    /**
     * Blocking counterpart of getSignInfo: it returns only the parsed SignInfo, or null when the
     * call failed or produced no result, and the error details are not returned.
     */
    public SignInfo getSignInfoSync() {
        String url = Uri.parse(baseUrl + Urls.GET_SALT).buildUpon()
                .scheme("https")
                .appendQueryParameter("auth_info", authProvider.getAuthInfo().toString())
                .appendQueryParameter("resp_encrypted", "true")
                .appendQueryParameter("timestamp", getTimestamp())
                .build().toString();
        SyncResultListener<SignInfo> listener = new SyncResultListener<>();
        innerCallServerGET(url, listener, SignInfo.class, true);
        return listener.getRel();
    }

    /**
     * call normal json service
     *
     * @param header if null, no header is added
     */
    public void callJsonService(String url, JSONObject body, ApiResultListener listener, IHeaderProvider header) {
        // The listener is invoked without a null check in both callbacks, so it must not be null.
        innerJsonAutoMethodNoRespParse(url, body, listener, false, header);
    }

    public void callStringService(String url, ApiResultListener listener) {
        // Runs a plain GET whose text reply is handed back untouched in rawResponse; headers come
        // from the engine's headerProvider, and the listener must not be null.
        innerStringGETNoRespParse(url, listener, false);
    }


    /**
     * 带签名的接口
     *
     * @return request url string
     */
    public <T> String callSignService(String path, String jsonString, Captcha captcha,
                                      ApiResultListener<T> listener, Class<T> clazz) {

        // Returns null without sending anything when sign info or its salt key is missing; by then
        // the listener has already received the -112 or -111 result.
        SignInfo signInfo = signProvider.getSignInfo();
        if (!checkSignInfo(listener, signInfo, false)) {
            return null;
        }
        // The returned string is the full URL for GET, or only the part before '?' for POST.
        return callWithUrl(prepareSignUrl(path, jsonString, signInfo, captcha), listener, clazz, false);
    }

    /**
     * 带签名的同步接口
     *
     * @return QOpenResult
     */
    public <T> QOpenResult<T> callSignServiceSync(String path, String jsonString, Captcha captcha, Class<T> clazz) {
        // The listener also captures the error result from checkSignInfo, so a missing salt yields
        // a QOpenResult with code -111 rather than null.
        SyncResultListener<T> listener = new SyncResultListener<>();
        SignInfo signInfo = signProvider.getSignInfo();
        if (!checkSignInfo(listener, signInfo, false)) {
            return listener.getResult();
        }
        String url = prepareSignUrl(path, jsonString, signInfo, captcha);
        // The listener is read as soon as callWithUrl returns, so the sync path must have
        // delivered the callback by then; otherwise getResult() is null.
        callWithUrl(url, listener, clazz, true);
        return listener.getResult();
    }

    /**
     * 加密接口
     *
     * @return request url string
     */
    public <T> String callEncryptedService(String path, String jsonString, Captcha captcha, ApiResultListener<T> listener, Class<T> clazz) {
        // Encryption needs only public_key, so a missing key yields -110, while a missing sign
        // info yields -112.
        SignInfo signInfo = signProvider.getSignInfo();
        if (!checkSignInfo(listener, signInfo, true)) {
            return null;
        }
        Log.d("callEncryptedService", path);
        return callWithUrl(prepareEncryptUrl(path, jsonString, signInfo, captcha), listener, clazz, false);
    }

    /**
     * 同步加密接口
     */
    public <T> QOpenResult<T> callEncryptedServiceSync(String path, String jsonString, Captcha captcha, Class<T> clazz) {
        SyncResultListener<T> listener = new SyncResultListener<>();
        SignInfo signInfo = signProvider.getSignInfo();
        if (!checkSignInfo(listener, signInfo, true)) {
            return listener.getResult();
        }
        callWithUrl(prepareEncryptUrl(path, jsonString, signInfo, captcha), listener, clazz, true);
        return listener.getResult();
    }

    /**
     * Lets callers send their own Request through the same two transports the engine uses.
     */
    public <T> void execute(Request<T> request, boolean sync) {
        if (sync) {
            syncVolley.execute(request);
        } else {
            requestQueue.add(request);
        }

    }

    /**
     * Affects only calls routed through callWithUrl; getSignInfo and the plain JSON and string
     * calls choose their method themselves.
     */
    public void setMethodGetEnable(boolean methodGetEnable) {
        this.methodGetEnable = methodGetEnable;
    }

    private <T> String callWithUrl(String url, ApiResultListener<T> listener, Class<T> clazz, boolean sync) {
        if (methodGetEnable) {
            innerCallServerGET(url, listener, clazz, sync);
            Log.d("QPIEngine", "GET:" + url);
            return url;
        } else {
            String[] fields = url.split("\\?", 2);
            innerCallServerPOST(fields[0], fields.length > 1 ? fields[1] : "", listener, clazz, sync);
            Log.d("QPIEngine", "POST:" + fields[0]);
            Log.d("QPIEngine", "BODY:" + (fields.length > 1 ? fields[1] : ""));
            return fields[0];
        }
    }


    /**
     * sign_info is MD5 of auth_info + jsonString + salt_key; for example, auth 'A', body '{}' and
     * salt 's' hash the string 'A{}s'. getAuthInfo() is called once here and again inside sign(),
     * so the provider must return the same value both times for the signature to match the
     * auth_info that is sent.
     */
    private String prepareSignUrl(String path, String jsonString, SignInfo info, Captcha captcha) {
        Uri.Builder builder = Uri.parse(baseUrl + path).buildUpon()
                .appendQueryParameter("auth_info", authProvider.getAuthInfo().toString())
                .appendQueryParameter("sign_method", signMethod.toString())
                .appendQueryParameter("msg_plaintext", jsonString)
                .appendQueryParameter("sign_info", sign(jsonString, info.salt_key, SignMethod.MD5))
                .appendQueryParameter("timestamp", getTimestamp())
                .appendQueryParameter(paramsRequestId, getRequestId());
        // A null captcha leaves both captcha parameters out entirely.
        if (captcha != null) {
            builder.appendQueryParameter("captcha", captcha.data)
                    .appendQueryParameter("captcha_id", captcha.id);
        }
        return builder.build().toString();
    }

    /**
     * Unlike the signed URL, the JSON is not sent in plain text: only its Base64 RSA ciphertext
     * goes into msg_encrypted, and no sign_info is added.
     */
    private String prepareEncryptUrl(String path, String jsonString, SignInfo info, Captcha captcha) {
        Uri.Builder builder = Uri.parse(baseUrl + path).buildUpon()
                .appendQueryParameter("auth_info", authProvider.getAuthInfo().toString())
                .appendQueryParameter("encrypt_method", encryptMethod.toString())
                .appendQueryParameter("msg_encrypted", encrypt(jsonString, info.public_key, EncryptMethod.RSA))
                .appendQueryParameter("timestamp", getTimestamp())
                .appendQueryParameter(paramsRequestId, getRequestId());
        if (captcha != null) {
            builder.appendQueryParameter("captcha", captcha.data)
                    .appendQueryParameter("captcha_id", captcha.id);
        }
        return builder.build().toString();
    }


    /**
     * A new random UUID per call, so two otherwise identical requests still differ in this
     * parameter.
     */
    private String getRequestId() {
        return UUID.randomUUID().toString();
    }

    /**
     * Formats the current time in the default time zone as 17 digits, from year through
     * milliseconds; a new formatter per call means no SimpleDateFormat instance is shared between
     * threads.
     */
    private String getTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        return df.format(new Date());
    }

    /**
     * Only MD5 is handled; any other method throws RuntimeSecurityException instead of returning a
     * value.
     */
    private String sign(String msg, String salt, SignMethod signMethod) {
        switch (signMethod) {
            case MD5:
                return DigestUtil.MD5(authProvider.getAuthInfo().toString() + msg + salt);
            default:
                throw new RuntimeSecurityException("not supported sign method:" + signMethod, null);
        }
    }

    /**
     * Base64.DEFAULT output contains line breaks, which the Uri builder percent-encodes with the
     * rest. A GeneralSecurityException from RsaUtil is rethrown unchecked, so it propagates to the
     * public caller instead of reaching the listener.
     */
    private String encrypt(String msg, String publicKeyStr, EncryptMethod encryptMethod) {
        switch (encryptMethod) {
            case RSA:
                try {
                    return Base64.encodeToString(RsaUtil.encrypt(msg, publicKeyStr), Base64.DEFAULT);
                } catch (GeneralSecurityException e) {
                    throw new RuntimeSecurityException(e.getMessage(), e);
                }
            default:
                throw new RuntimeSecurityException("not supported encrypt method:" + encryptMethod, null);
        }
    }

    /**
     * Decodes reply text with the same public key used for encryption; the bytes become a String
     * in the platform default charset.
     */
    private String decrypt(String msg, String publicKeyStr, EncryptMethod encryptMethod) {
        switch (encryptMethod) {
            case RSA:
                try {
                    return new String(RsaUtil.decrypt(msg, publicKeyStr));
                } catch (GeneralSecurityException e) {
                    throw new RuntimeSecurityException(e.getMessage(), e);
                }
            default:
                throw new RuntimeSecurityException("not supported encrypt method:" + encryptMethod, null);
        }
    }

    //======================================实现细节=============================================

    private <T> boolean checkSignInfo(ApiResultListener<T> listener, SignInfo signInfo, boolean isEncrypt) {
        // Codes reported here: -112 for no sign info, -110 for an empty public key when
        // encrypting, -111 for an empty salt key when signing. The listener gets the result on the
        // calling thread before false is returned, with start and end time both set to now.
        if (signInfo == null) {
            if (listener != null) {
                QOpenResult<T> qOpenResult = new QOpenResult<>();
                qOpenResult.startTime = System.currentTimeMillis();
                qOpenResult.responseDescription = "sign info is null";
                qOpenResult.responseCode = -112;
                qOpenResult.endTime = System.currentTimeMillis();
                listener.onResult(qOpenResult);
            }
            return false;
        }
        if (isEncrypt) {
            if (TextUtils.isEmpty(signInfo.public_key)) {
                if (listener != null) {
                    QOpenResult<T> qOpenResult = new QOpenResult<>();
                    qOpenResult.startTime = System.currentTimeMillis();
                    qOpenResult.responseDescription = "public key is null";
                    qOpenResult.responseCode = -110;
                    qOpenResult.endTime = System.currentTimeMillis();
                    listener.onResult(qOpenResult);
                }
                return false;
            }
        } else {
            if (TextUtils.isEmpty(signInfo.salt_key)) {
                if (listener != null) {
                    QOpenResult<T> qOpenResult = new QOpenResult<>();
                    qOpenResult.startTime = System.currentTimeMillis();
                    qOpenResult.responseDescription = "salt key is null";
                    qOpenResult.responseCode = -111;
                    qOpenResult.endTime = System.currentTimeMillis();
                    listener.onResult(qOpenResult);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the query string as the request body and records both the URL and that body (in data),
     * so a result can be matched to what was sent; like every request here it times out after 8000
     * ms.
     */
    private <T> void innerCallServerPOST(final String url, final String body,
                                         final ApiResultListener<T> listener, final Class<T> clazz, boolean sync) {
        // Taken before the request is built, so endTime minus startTime covers queueing, network
        // and response parsing.
        final long startTime = System.currentTimeMillis();
        Request<JSONObject> request = new JsonObjectRequest(url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    QOpenResult<T> qOpenResult = parseResponse(response, clazz);
                    qOpenResult.url = url;
                    qOpenResult.data = body;
                    qOpenResult.startTime = startTime;
                    qOpenResult.endTime = System.currentTimeMillis();
                    listener.onResult(qOpenResult);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    QOpenResult<T> qOpenResult = parseVolleyError(error);
                    qOpenResult.url = url;
                    qOpenResult.data = body;
                    qOpenResult.startTime = startTime;
                    qOpenResult.endTime = System.currentTimeMillis();
                    listener.onResult(qOpenResult);
                }
            }
        });
        request.setTimeoutMs(8000);
        if (sync) {
            syncVolley.execute(request);
        } else {
            requestQueue.add(request);
        }


    }

    /**
     * Same flow as the POST path, but the parameters stay in the URL and data is left unset.
     */
    private <T> void innerCallServerGET(final String url,
                                        final ApiResultListener<T> listener,
                                        final Class<T> clazz,
                                        boolean sync) {
        final long startTime = System.currentTimeMillis();
        // method 0: GET
        Request<JSONObject> request = new JsonObjectRequest(0, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (listener != null) {
                    QOpenResult<T> qOpenResult = parseResponse(response, clazz);
                    qOpenResult.url = url;
                    qOpenResult.startTime = startTime;
                    qOpenResult.endTime = System.currentTimeMillis();
                    listener.onResult(qOpenResult);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    QOpenResult<T> qOpenResult = parseVolleyError(error);
                    qOpenResult.url = url;
                    qOpenResult.startTime = startTime;
                    qOpenResult.endTime = System.currentTimeMillis();
                    listener.onResult(qOpenResult);
                }

            }
        });
        request.setTimeoutMs(8000);
        if (sync) {
            syncVolley.execute(request);
        } else {
            requestQueue.add(request);
        }

    }


    /**
     * Skips parseResponse: any reply that arrives is reported as code 0 with the whole JSON in
     * rawJsonObject, whatever response_code it contains.
     */
    private void innerJsonAutoMethodNoRespParse(final String url,
                                                JSONObject body,
                                                final ApiResultListener listener,
                                                boolean sync, final IHeaderProvider header) {
        final long startTime = System.currentTimeMillis();


        JsonObjectRequest request;
        // method 0: GET without body, 1: POST with body
        request = new JsonObjectRequest(body == null ? 0 : 1, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                QOpenResult qOpenResult = new QOpenResult();
                qOpenResult.responseCode = 0;
                qOpenResult.responseDescription = "success";
                qOpenResult.rawJsonObject = response;
                qOpenResult.url = url;
                qOpenResult.startTime = startTime;
                qOpenResult.endTime = System.currentTimeMillis();
                listener.onResult(qOpenResult);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                QOpenResult qOpenResult = parseVolleyError(error);
                qOpenResult.url = url;
                qOpenResult.startTime = startTime;
                qOpenResult.endTime = System.currentTimeMillis();
                listener.onResult(qOpenResult);
            }
        });
        request.setTimeoutMs(8000);
        // Headers come from the header argument rather than the engine's headerProvider; null
        // means no extra headers.
        if (header != null) {
            request.addHeader(header.getHeaders(url));
        }
        if (sync) {
            syncVolley.execute(request);
        } else {
            requestQueue.add(request);
        }

    }

    /**
     * Same pattern as the JSON variant, but for a text reply that lands unparsed in rawResponse.
     */
    private void innerStringGETNoRespParse(final String url, final ApiResultListener listener, boolean sync) {
        final long startTime = System.currentTimeMillis();
        DefaultRequest request = new DefaultRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                QOpenResult qOpenResult = new QOpenResult();
                qOpenResult.responseCode = 0;
                qOpenResult.responseDescription = "success";
                qOpenResult.rawResponse = response;
                qOpenResult.url = url;
                qOpenResult.startTime = startTime;
                qOpenResult.endTime = System.currentTimeMillis();
                listener.onResult(qOpenResult);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                QOpenResult qOpenResult = parseVolleyError(error);
                qOpenResult.url = url;
                qOpenResult.startTime = startTime;
                qOpenResult.endTime = System.currentTimeMillis();
                listener.onResult(qOpenResult);
            }
        });
        request.setTimeoutMs(8000);
        if (headerProvider != null) {
            request.addHeader(headerProvider.getHeaders(url));
        }
        if (sync) {
            syncVolley.execute(request);
        } else {
            requestQueue.add(request);
        }

    }

    /**
     * Copies timestamp, response_code and response_desc, then picks a payload only when
     * response_code is 0. The payload is msg_plaintext as is, msg_encrypted decrypted when
     * resp_encrypted is true and encrypt_method is RSA, msg_encrypted raw when resp_encrypted is
     * false, or otherwise the whole reply. optInt gives 0 when response_code is absent, so such a
     * reply takes the success path.
     */
    private <T> QOpenResult<T> parseResponse(JSONObject rawResponse, Class<T> clazz) {
        QOpenResult<T> qOpenResult = new QOpenResult<>();
        qOpenResult.timestamp = rawResponse.optLong("timestamp");
        qOpenResult.responseCode = rawResponse.optInt("response_code");
        qOpenResult.responseDescription = rawResponse.optString("response_desc", "");

        JSONObject jsonResult = rawResponse.optJSONObject("result");
        if (jsonResult != null) {
            // Any result object yields a Captcha, holding empty strings when the two keys are
            // absent.
            qOpenResult.captcha = new Captcha(jsonResult.optString("captcha_id"), jsonResult.optString("captcha"));
        }
        // rawJsonObject is the same object as the reply, so the put in the encrypted branch
        // changes what the caller later sees in it.
        qOpenResult.rawJsonObject = rawResponse;

        // An auth_info key whose value is JSON null is skipped rather than parsed.
        if (rawResponse.has("auth_info") && !rawResponse.isNull("auth_info")) {
            qOpenResult.authInfo = JSON.parseObject(rawResponse.optString("auth_info"), AuthInfo.class);
        }
        try {
            if (qOpenResult.responseCode == 0) {
                String rawData = null;
                if (rawResponse.has("msg_plaintext")) {
                    rawData = rawResponse.optString("msg_plaintext");
                    qOpenResult.signMethod = rawResponse.optString("sign_method");
                } else if (rawResponse.has("msg_encrypted")) {
                    if (rawResponse.optBoolean("resp_encrypted")) {
                        qOpenResult.encryptMethod = rawResponse.optString("encrypt_method");
                        if ("RSA".equals(qOpenResult.encryptMethod)) {
                            // The key comes from the provider's current SignInfo when the reply
                            // arrives. A null SignInfo, a decrypt failure, or decrypted text that
                            // is not a JSON object all end in the outer catch as -109.
                            rawData = decrypt(rawResponse.optString("msg_encrypted"), signProvider.getSignInfo().public_key, EncryptMethod.RSA);
                            qOpenResult.rawJsonObject.put("msg_encrypted", new JSONObject(rawData));

                        } else {
                            // -108 marks an unrecognised encryption method; rawData stays null, so
                            // no business parsing follows.
                            qOpenResult.responseCode = -108;
                            qOpenResult.responseDescription = "加密方法[" + qOpenResult.encryptMethod + "]无效";
                        }
                    } else {
                        rawData = rawResponse.optString("msg_encrypted");
                    }
                } else {
                    //normal type no encrypt no sign
                    rawData = rawResponse.toString();
                }

                // Null or empty rawData leaves rawResponse, businessResult and result unset.
                if (!TextUtils.isEmpty(rawData)) {
                    qOpenResult.rawResponse = rawData;
                    // A fresh BusinessResult is kept if fastjson throws, so success() below always
                    // has an object to call.
                    qOpenResult.businessResult = new BusinessResult();
                    try {
                        qOpenResult.businessResult = JSON.parseObject(rawData, BusinessResult.class);
                    } catch (Exception ignore) {
                    }
                    // With clazz null, only businessResult is filled.
                    if (qOpenResult.businessResult.success() && clazz != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(rawData);
                            // The typed result is read from 'result', else 'content', else the
                            // whole payload; for example, {"result":{"x":1}} parses {"x":1} into
                            // clazz. optString renders a nested object or array as its JSON text.
                            String content = jsonObject.optString("result");
                            if (TextUtils.isEmpty(content)) {
                                content = jsonObject.optString("content");
                            }
                            if (!TextUtils.isEmpty(content)) {
                                rawData = content;
                            }
                            if (!TextUtils.isEmpty(rawData)) {
                                // fastjson's parseArray returns a List, so array classes are
                                // copied into a new array of the component type to match T.
                                if (clazz.isArray()) {
                                    List array = JSON.parseArray(rawData, clazz.getComponentType());
                                    //noinspection unchecked
                                    qOpenResult.result = (T) array.toArray((Object[]) Array.newInstance(clazz.getComponentType(), array.size()));
                                } else {
                                    qOpenResult.result = JSON.parseObject(rawData, clazz);
                                }
                            }
                        } catch (Exception e) {
                            // -109 covers any failure while turning the payload into clazz; the
                            // message and exception are kept on the result.
                            qOpenResult.responseCode = -109;
                            qOpenResult.responseDescription = e.getMessage();
                            qOpenResult.throwable = e;
                        }
                    }
                }
            }

        } catch (Throwable e) {
            // Catching Throwable turns failures inside decryption into a -109 result instead of
            // letting them escape the response callback.
            qOpenResult.responseCode = -109;
            qOpenResult.responseDescription = e.getMessage();
            qOpenResult.throwable = e;
        }
        return qOpenResult;
    }


    /**
     * When the error carries a network response, its HTTP status becomes the code directly;
     * otherwise the error type picks -101 network, -102 timeout, -103 parse, -104 auth or -105
     * other. A null message is then replaced by a text chosen by code: a NetworkError without a
     * message becomes -101 with 'network error or no internet', and an HTTP 500 without one gets
     * 'unknown error'.
     */
    private <T> QOpenResult<T> parseVolleyError(VolleyError error) {
        QOpenResult<T> qOpenResult = new QOpenResult<T>();
        qOpenResult.responseDescription = error.getMessage();
        if (error.networkResponse != null) {
            qOpenResult.responseCode = error.networkResponse.statusCode;
        } else if (error instanceof NetworkError) {
            qOpenResult.responseCode = -101;
        } else if (error instanceof TimeoutError) {
            qOpenResult.responseCode = -102;
            qOpenResult.responseDescription = "time out";
        } else if (error instanceof ParseError) {
            qOpenResult.responseCode = -103;
        } else if (error instanceof AuthFailureError) {
            qOpenResult.responseCode = -104;
        } else {
            qOpenResult.responseCode = -105;
            if (qOpenResult.responseDescription == null) {
                qOpenResult.responseDescription = "unknown error";
            }
        }

        if (qOpenResult.responseDescription == null) {
            switch (qOpenResult.responseCode) {
                case -104:
                    qOpenResult.responseDescription = "api need http auth";
                    break;
                case -103:
                    qOpenResult.responseDescription = "parse response failed";
                    break;
                case -102:
                    qOpenResult.responseDescription = "network error or no internet";
                    break;
                case -101:
                    qOpenResult.responseDescription = "network error or no internet";
                    break;
                default:
                    qOpenResult.responseDescription = "unknown error";
                    break;
            }
        }

        return qOpenResult;
    }


    /**
     * The only signing scheme sign() accepts.
     */
    public enum SignMethod {
        MD5
    }

    /**
     * The only scheme encrypt() and decrypt() accept.
     */
    public enum EncryptMethod {
        RSA
    }

    /**
     * Keeps whatever the last callback delivered, so the sync methods can read it after execution
     * returns; both getters return null if no callback ran.
     */
    protected class SyncResultListener<T> implements ApiResultListener<T> {

        private QOpenResult<T> qOpenResult;
        private T rel;

        @Override
        public void onResult(QOpenResult<T> qOpenResult) {
            this.qOpenResult = qOpenResult;
            // The payload is kept separately so getSignInfoSync can return it without the wrapper.
            this.rel = qOpenResult.result;
        }

        public T getRel() {
            return rel;
        }

        public QOpenResult<T> getResult() {
            return qOpenResult;
        }

    }

}
