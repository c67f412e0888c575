/*
 * Sends requests through two paths and reports each outcome to a DefaultListener. encodeservice
 * hands the call to QPIManager.callEncryptedService and maps the QOpenResult to onResponse or
 * onError. sendFileService builds a URL from a timestamp, the JSON of the shared AUTH object and
 * the stored user id, uploads the files as multipart on a new thread, and posts the outcome back
 * to the main looper. Both entry points are static synchronized, but the lock covers only setting
 * up the call, not the network work after it.
 */
package com.quavavo.o2o.thread.parent;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.UrlUtils;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.AuthInfo;
import com.quavavo.o2o.model.ErrorCode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@Deprecated
public class Service {

    /**
     * Shared mutable auth data; sendFileService serializes its current contents with fastjson on
     * each call, so changes made before a call show up in that request's auth_info parameter.
     */
    @Deprecated
    public static AuthInfo AUTH = new AuthInfo();

    @SuppressWarnings("all")
    @Deprecated
    public static synchronized void encodeservice(final Context context, final DataManager manager, String baseurl,
                                                  String resource, final DefaultListener listener,
                                                  boolean isLoginNeeded) throws Exception {
        // Only an Activity context is passed on; a non-Activity context or a null context both
        // leave a as null.
        Activity a = null;
        if (context != null) {
            if (context instanceof Activity) {
                a = (Activity) context;
            }
        } else {
            a = null;
        }
        QPIManager.callEncryptedService(a, baseurl, resource, new ApiResultListener<Object>() {
            @Override
            public void onResult(QOpenResult<Object> qOpenResult) {
                if (listener != null) {
                    // Nothing is reported when listener is null. On failure the result's
                    // responseCode and responseDescription are copied into a fresh ErrorCode.
                    if (qOpenResult.success()) {
                        listener.onResponse(qOpenResult.rawJsonObject);
                    } else {
                        ErrorCode errorCode = new ErrorCode();
                        errorCode.setErrorCode(qOpenResult.responseCode);
                        errorCode.setErrorDesc(qOpenResult.responseDescription);
                        listener.onError(errorCode);
                    }
                }
            }
        }, null, isLoginNeeded);
    }

    public static synchronized void sendFileService(final Context context, final HashMap<String, File> fileParams,
                                                    String baseurl, String
                                                                 resource, final DefaultListener listener, boolean
                                                                 isLoginNeeded) {
        final DataManager manager = DataManager.getInstance();

        // The URL is built on the calling thread under the class lock; only the upload runs on the
        // background thread.
        String auth = JSON.toJSONString(AUTH);

        baseurl = ("https://api.example/api/" + baseurl);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("timestamp", getTimestamp());
        param.put("auth_info", auth);
        param.put("userid", manager.readTempData("id"));
        // resource is sent as the fileName parameter, not appended to the path; the path comes
        // from baseurl alone.
        param.put("fileName", resource);

        final String url = service(param, baseurl);

        Log.i("log", "url=" + url);
        Thread decorationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    MultipartHandler handler = new MultipartHandler(url, "UTF-8");
                    if (fileParams != null && !fileParams.isEmpty()) {
                        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                            // Every file goes under the same part name "file" and the map keys are
                            // ignored.
                            handler.addFilePart("file", entry.getValue());
                        }
                    }
                    final MultipartHandler.Response response = handler.finish();

                    if (listener == null) {
                        return;
                    }
                    // The listener always runs on the main thread, whether the upload succeeded,
                    // got a non-200 status or threw.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only status 200 counts as success; any other code, for example 201
                            // or 404, is reported as an error with that code and an empty
                            // description.
                            if (response.responseCode == 200) {
                                listener.onResponse(response.result);
                            } else {
                                ErrorCode errorCode = new ErrorCode();
                                errorCode.setErrorCode(response.responseCode);
                                errorCode.setErrorDesc("");
                                listener.onError(errorCode);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    Log.e("UPLOAD", e.getMessage(), e);
                    if (listener == null) {
                        return;
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ErrorCode errorCode = new ErrorCode();
                            // -500 marks a failure with no status received; a null exception
                            // message becomes the text "null" through string concatenation.
                            errorCode.setErrorCode(-500);
                            errorCode.setErrorDesc("" + e.getMessage());
                            listener.onError(errorCode);
                        }
                    });
                }
            }
        });
        decorationThread.start();
    }


    @Deprecated
    public static synchronized String service(Map<String, String> headers, String resource) {
        // Passes the map and base URL to UrlUtils.buildUrl; sendFileService uses the result as the
        // upload address.
        return UrlUtils.buildUrl(resource, headers);
    }


    private static String getTimestamp() {
        // HH is a 24-hour field. For example, 13:05:09.123 gives "130509123" and 01:05:09.123
        // gives "010509123".
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

}
