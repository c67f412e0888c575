/*
 * Sends the app's network calls through QOPENService and holds back signed, encrypted and file
 * requests until a sign key is present. Such calls first run checkKey. Without a key they are
 * added to the shared static requestContexts list, every access to which is synchronized on the
 * list, and a key fetch starts. When getSignKey finds a key afterwards, it posts message 1 to a
 * main-looper handler, which replays and clears the list. init must run first, since it creates
 * that handler and the default header provider. Results pass through trackResult, which logs each
 * call and reports failures to LogService. A separate AsyncTask helper does plain GET or POST
 * requests without signing.
 */
package com.quavavo.o2o.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.Captcha;
import com.selsavex.common.qopenengine.IHeaderProvider;
import com.selsavex.common.qopenengine.QOpenResult;
import com.selsavex.common.qopenengine.SignInfo;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.IoUtil;
import com.quavavo.o2o.common.util.NetUtil;
import com.quavavo.o2o.listener.DefaultListener;
import com.quavavo.o2o.model.BaseEntity;
import com.quavavo.o2o.model.LogEntity;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.service.LogService;
import com.quavavo.o2o.thread.parent.Service;
import com.quavavo.o2o.util.LoadingDialog;
import com.quavavo.o2o.util.log.MyLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static-only facade; all state lives in static fields, so every caller shares one queue, one
 * fetch throttle and one handler.
 */
public class QPIManager {

    /**
     * Requests that arrived while no sign key existed, with the arguments needed to re-issue them;
     * ReplayHandler drains and clears it once a key is saved.
     */
    protected static final ArrayList<RequestContext<?>> requestContexts = new ArrayList<RequestContext<?>>();
    /**
     * When true, trackResult also logs the full raw JSON of every result that has one.
     */
    public static boolean traceResult = false;
    /**
     * Default header provider used by callNormalService when isHeader is true; init only builds
     * one if none was assigned before, so an earlier assignment wins.
     */
    public static IHeaderProvider mIHeaderProvider;
    /**
     * 开始时间
     */
    private static long startGetKey;
    /**
     * Created in init on the main looper; getSignKey posts to it from its callback, so init must
     * have run before a key fetch completes.
     */
    private static Handler handler;

    public static void init(Context context) {
        handler = new ReplayHandler(Looper.getMainLooper());

        // Headers are built afresh on each getHeaders call, so device id, city, OAID and IMEI
        // reflect their current stored values rather than those at init time.
        if(mIHeaderProvider == null){
            mIHeaderProvider = new IHeaderProvider() {
                @Override
                public Map<String, String> getHeaders(String url) {
                    Map<String, String> result = new HashMap<String, String>();
                    result.put("device-id", ServerConfig.getInstance().getDeviceId());
                    result.put("client-ip", ServerConfig.getInstance().getClientIp());
                    result.put("packageName",  "com.selsavex.decoration");
                    result.put("app-version", "5.0.9");
                    result.put("channel-code", JiaChannel.getChannelCode());
                    result.put("channel-name", JiaChannel.getChannelName());
                    result.put("city", DataManager.getInstance().readCityTag());
                    result.put("platform", "Android/" + Build.VERSION.SDK_INT);
                    result.put("oaid", DataManager.readOAID());
                    result.put("imei", ServerConfig.getInstance().getImei());
                    return result;
                }
            };
        }
    }

    @TargetApi(11)
    public static void getSignKey(final Activity context, final boolean isProgress) {
        // Throttles key fetches: a new one starts only if none is pending (startGetKey is 0) or
        // the last began over 1500 ms ago. Example: a fetch starts at t=10000; a call at t=11000
        // is skipped (1000 ≤ 1500), one at t=11600 proceeds.
        if (startGetKey == 0 || System.currentTimeMillis() - startGetKey > 1500) {
            startGetKey = System.currentTimeMillis();
            // A dialog is built only when progress was asked for and the activity exists and is
            // not finishing; otherwise pg stays null and every later dismiss is skipped.
            final LoadingDialog pg = (!isProgress || null == context || context.isFinishing()) ? null : new LoadingDialog(context, "");
            if (null != pg) {
                pg.show();
            }
            MyLogger.d("reloadQPIManager--" + ServerConfig.getInstance().getDeviceId());
            QOPENService.getSignInfo(new ApiResultListener<SignInfo>() {
                @Override
                public void onResult(QOpenResult<SignInfo> qPIResult) {
                    trackResult(qPIResult);
                    if (qPIResult.success()) {
                        // The key is stored only on success; a failed fetch leaves needGetKey
                        // true.
                        QOPENService.saveKey(qPIResult.result);
                    }
                    // Cleared whether or not the fetch worked, so the next checkKey may fetch
                    // again at once instead of waiting out the 1500 ms window.
                    startGetKey = 0;
                    // Queued requests are replayed only if a usable key now exists; after a failed
                    // fetch they stay queued until a later fetch succeeds.
                    if (!QOPENService.needGetKey()) {
                        handler.sendEmptyMessage(1);
                    }
                    if (null != pg) {
                        pg.dismiss();
                    }
                }
            });
        }
    }

    /**
     * The key check and the enqueue happen under the list lock, so a request cannot slip in
     * between a replay's drain and its clear. aliveTime is stored in the queued context so the
     * replay can call this overload again with it.
     */
    public static <T> void callSignService(final Activity context, final String url, final String content,
                                           final ApiResultListener<T> listener, Class<T> tClass, final boolean isProgress, final int aliveTime) {
        synchronized (QPIManager.requestContexts) {
            // With no key, checkKey(context) also starts a fetch, since it passes isProgress true.
            if (!checkKey(context)) {
                requestContexts.add(new RequestContext<T>(context, RequestContext.API_TYPE.SIGN, url, content, listener, tClass, isProgress, aliveTime));
                return;
            }
        }
        final LoadingDialog pg = (!isProgress || null == context || context.isFinishing()) ? null : new LoadingDialog(context, "");
        if (null != pg) {
            pg.show();
        }
        QOPENService.callSignService(url, content, tClass, new ApiResultListener<T>() {
            @Override
            public void onResult(QOpenResult<T> qPIResult) {
                trackResult(qPIResult);
                // Hands the response code back to QOPENService so it can decide whether the stored
                // key is still usable; that decides what the next checkKey returns.
                QOPENService.validateKey(qPIResult.responseCode);
                // The dialog is dismissed before the caller's listener runs, so the listener may
                // show its own UI without it underneath.
                if (null != pg) {
                    pg.dismiss();
                }
                if (null != listener) {
                    listener.onResult(qPIResult);
                }
            }
        });
    }

    /**
     * A request queued here gets aliveTime 0, and the replay sends it through the aliveTime
     * overload with that 0.
     */
    public static <T> void callSignService(final Activity context, final String url, final String content,
                                           final ApiResultListener<T> listener, Class<T> tClass, final boolean isProgress) {
        synchronized (QPIManager.requestContexts) {
            if (!checkKey(context)) {
                requestContexts.add(new RequestContext<T>(context, RequestContext.API_TYPE.SIGN, url, content, listener, tClass, isProgress));
                return;
            }
        }
        final LoadingDialog pg = (!isProgress || null == context || context.isFinishing()) ? null : new LoadingDialog(context, "");
        if (null != pg) {
            pg.show();
        }
        QOPENService.callSignService(url, content, tClass, new ApiResultListener<T>() {
            @Override
            public void onResult(QOpenResult<T> qPIResult) {
                trackResult(qPIResult);
                QOPENService.validateKey(qPIResult.responseCode);
                if (null != pg) {
                    pg.dismiss();
                }
                if (null != listener) {
                    listener.onResult(qPIResult);
                }
            }
        });
    }


    /**
     * Same as the captcha overload with a null captcha.
     */
    public static <T> void callEncryptedService(final Activity context, final String url, final String content,
                                                final ApiResultListener<T> listener, Class<T> tClass, final boolean isProgress) {
        callEncryptedService(context, url, content, null, listener, tClass, isProgress);
    }


    /**
     * A queued context does not keep the captcha, so a request deferred for a missing key is
     * replayed through the overload above, with a null captcha.
     */
    public static <T> void callEncryptedService(final Activity context, final String url, final String content, final Captcha captcha,
                                                final ApiResultListener<T> listener, Class<T> tClass, final boolean isProgress) {
        synchronized (QPIManager.requestContexts) {
            if (!checkKey(context)) {
                requestContexts.add(new RequestContext<T>(context, RequestContext.API_TYPE.ENCRYPTED, url, content, listener, tClass, isProgress));
                return;
            }
        }
        final LoadingDialog pg = (!isProgress || null == context || context.isFinishing()) ? null : new LoadingDialog(context, "");
        if (null != pg) {
            pg.show();
        }
        QOPENService.callEncryptedService(url, content, captcha, tClass, new ApiResultListener<T>() {
            @Override
            public void onResult(QOpenResult<T> qPIResult) {
                trackResult(qPIResult);
                QOPENService.validateKey(qPIResult.responseCode);
                if (null != pg) {
                    pg.dismiss();
                }
                if (null != listener) {
                    listener.onResult(qPIResult);
                }
            }
        });
    }

    /**
     * 异步处理一个HTTP REST API请求<br/>
     *
     * @param ctx      Context
     * @param url      REST API 目标URL
     * @param rawParam raw参数
     * @param listener 监听器
     * @param progress 是否带进度条
     */
    public static void asyncHTTPRequest(final Context ctx, final String url, final String rawParam,
                                        final ApiResultListener listener, final boolean progress) {
        // Both precondition failures only log and return; the listener is never called.
        if (null == ctx) {
            Log.e("QPIManager", "context most not be null. (Activity)recommend");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Log.e("QPIManager", "request url most not be null");
            return;
        }

        Log.d("CartCount", "" + url);
        // execute(url, rawParam) makes params[0] the URL and params[1] the optional body;
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker.
        new AsyncTask<Object, Void, QOpenResult>() {

            private LoadingDialog dialog;

            @Override
            protected void onPreExecute() {
                // The dialog needs an Activity, so a plain Context gets no progress UI even when
                // progress is true.
                if (progress && ctx instanceof Activity) {
                    dialog = new LoadingDialog((Activity) ctx, "");
                    dialog.show();
                }
            }

            @Override
            protected void onPostExecute(QOpenResult qOpenResult) {
                // Any Throwable from dismiss is swallowed, so a failing dismiss cannot stop the
                // listener from running.
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Throwable e) { /* ignored */ }
                // The listener gets the result even when the request failed; rawResponse is then
                // null and responseCode holds whatever was set before the failure.
                if (listener != null) {
                    listener.onResult(qOpenResult);
                }
            }

            @Override
            protected QOpenResult doInBackground(Object... params) {
                // Filled step by step, so a thrown exception still leaves a partly set result to
                // return.
                final QOpenResult result = new QOpenResult();
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(params[0].toString());
                    conn = (HttpURLConnection) u.openConnection();
                    //设置请求的方式，如果是RESTful的接口根据实际情况进行修改
                    conn.setRequestMethod("GET");
                    //设置连接的超时时间
                    conn.setConnectTimeout(5000);
                    // Connect and read time out after 5 seconds each; a timeout ends up in the
                    // outer catch.
                    conn.setReadTimeout(5000);
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT + "; QJAPP-Android/5.0.9");
                    conn.addRequestProperty("from-app", "Y");
                    conn.addRequestProperty("app-version", "android/5.0.9");
                    //有请求体时改用POST发送
                    if (params.length > 1 && null != params[1]) {
                        // A non-null rawParam switches the request to POST before the output
                        // stream is opened, since the method cannot change after the request is
                        // sent.
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        final DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                        wr.write(params[1].toString().getBytes(Charset.forName("UTF-8")));
                        try {
                            wr.close();
                        } catch (Exception e) { /* ignored */ }
                    }
                    //获取服务器返回的服务码
                    int statusCode = conn.getResponseCode();
                    // The body is read only for status 200; any other status just sets
                    // responseCode and leaves rawResponse null.
                    if (statusCode == 200) {
                        //获取服务器返回的输入流 
                        InputStream is = conn.getInputStream();
                        try {
                            //保存数据
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Reads in 1024-byte chunks into memory and decodes the whole body as
                            // UTF-8 only at the end, so a multi-byte character split across two
                            // chunks is still decoded correctly.
                            byte[] buffer = new byte[1024];
                            int len;
                            while ((len = is.read(buffer)) != -1) {
                                baos.write(buffer, 0, len);
                            }
                            //将结果返回为字符串
                            result.rawResponse = new String(baos.toByteArray(), Charset.forName("UTF-8"));
                        } finally {
                            IoUtil.safeClose(is);
                        }
                    }
                    result.responseCode = statusCode;
                    // Header logging has its own catch so a failure to build the JSON cannot drop
                    // an otherwise good result.
                    try {
                        //打印响应头
                        Log.d("QPIManager", (new JSONObject(converHeaders(conn.getHeaderFields()))).toString());
                    } catch (Throwable t) {
                        Log.e("QPIManager", t.getMessage(), t);
                    }
                    Log.d("QPIManager", "QPIManager.async(...) responseCode: " + result.responseCode + " result: " + result.rawResponse);
                } catch (Throwable t) {
                    Log.e("QPIManager", "QPIManager.async(...): " + t.getMessage() + " on " + url);
                } finally {
                    // Disconnect runs in finally, on success and after any exception alike.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return result;
            }

        }.execute(url, rawParam);
    }

    /**
     * Collapses each header's value list into one string joined by "; ". Example: Set-Cookie →
     * ["a=1","b=2"] becomes "a=1; b=2". A null key, which HttpURLConnection uses for the status
     * line, becomes "", and a null or empty list gives an empty value.
     */
    private static Map<String, String> converHeaders(Map<String, List<String>> headers) {
        final Map<String, String> out = new HashMap<String, String>();
        if (null == headers || headers.isEmpty()) {
            return out;
        }
        for (Map.Entry<String, List<String>> kv : headers.entrySet()) {
            String key = kv.getKey();
            if (TextUtils.isEmpty(key)) {
                key = "";
            }
            final StringBuffer value = new StringBuffer();
            List<String> vs = kv.getValue();
            if (null != vs && !vs.isEmpty()) {
                for (int i = 0; i < vs.size(); i++) {
                    value.append(vs.get(i));
                    if (i < (vs.size() - 1)) {
                        value.append("; ");
                    }
                }
            }
            out.put(key, value.toString());
        }
        return out;
    }


    /**
     * isHeader picks the static provider from init; false sends the request with no extra headers.
     */
    public static void callNormalService(Activity context, String url, JSONObject request, ApiResultListener listener, boolean isProgress, boolean isHeader) {
        if (isHeader) {
            callNormalService(context, url, request, listener, isProgress, mIHeaderProvider);
        } else {
            callNormalService(context, url, request, listener, isProgress);
        }
    }

    public static void callNormalService(Activity context, final String url, JSONObject request, final ApiResultListener listener, final boolean isProgress) {
        callNormalService(context, url, request, listener, isProgress, null);
    }

    /**
     * The parameter hides the static field of the same name; null here means no extra headers.
     * Unlike the signed calls, this path never checks for a key or queues.
     */
    public static void callNormalService(final Activity context, final String url, JSONObject request, final ApiResultListener listener, final boolean isProgress, IHeaderProvider mIHeaderProvider) {
        final LoadingDialog pg = (!isProgress || null == context || context.isFinishing()) ? null : new LoadingDialog(
                context, "");
        if (null != pg) {
            pg.show();
        }
        QOPENService.callJsonService(url, request, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult qPIResult) {
                trackResult(qPIResult);
                QOPENService.validateKey(qPIResult.responseCode);
                // Here the listener runs before the dialog is dismissed, the reverse of the signed
                // and encrypted paths.
                listener.onResult(qPIResult);
                if (null != pg) {
                    pg.dismiss();
                }
            }
        }, mIHeaderProvider);
    }

    /**
     * Like callNormalService but with no request body and no header provider; also skips the key
     * check.
     */
    public static void callStringService(Activity context, String url, final ApiResultListener listener, final boolean isProgress){
        final LoadingDialog pg = (!isProgress || null == context || context.isFinishing()) ? null : new LoadingDialog(
                context, "");
        if (null != pg) {
            pg.show();
        }
        QOPENService.callStringService(url, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult qOpenResult) {
                trackResult(qOpenResult);
                QOPENService.validateKey(qOpenResult.responseCode);
                listener.onResult(qOpenResult);
                if (null != pg) {
                    pg.dismiss();
                }
            }
        });
    }

    /**
     * Logs a result at warn level marked LOW when cost() is 1500 or more, otherwise at debug.
     * Example: cost 1800 warns, cost 900 logs at debug. A result counts as fine only if the call
     * succeeded and its business result is absent or also succeeded; any other result is passed to
     * recordToServer.
     */
    private static <T> void trackResult(QOpenResult<T> qPIResult) {
        if (1500 <= qPIResult.cost()) {
            Log.w("QPIManager", "(LOW)(" + qPIResult.cost() + ")(" + qPIResult.responseCode + ")" + qPIResult.responseDescription + ": " + qPIResult.url);
        } else {
            Log.d("QPIManager", "(" + qPIResult.cost() + ")(" + qPIResult.responseCode + ")" + qPIResult.responseDescription + ": " + qPIResult.url);
        }
        if (traceResult && null != qPIResult.rawJsonObject) {
            Log.d("QPIManager", qPIResult.rawJsonObject.toString());
        }
        if (qPIResult.success() && (null == qPIResult.businessResult || qPIResult.businessResult.success())) {
            return;
        }
        recordToServer(qPIResult);
    }

    private static <T> void recordToServer(QOpenResult<T> qPIResult) {
        // Results from the log upload URL are never reported, so a failing log upload cannot
        // report itself again.
        if (null != qPIResult.url && qPIResult.url.contains("cs/app/feedback/log")) {
            return;
        }
        LogEntity requestLog = new LogEntity();
        requestLog.networkType = NetUtil.getNetworkType(JiaApplication.getInstance());
        // The two response codes that the log message calls timeouts are not reported.
        if (qPIResult.responseCode == -101 || qPIResult.responseCode == -102) {
            Log.d("QPIManager", "ignore timeout api request log.");
            return;
        } else if ("None".equalsIgnoreCase(requestLog.networkType) && "API_REQUEST".equalsIgnoreCase(requestLog.type)) {
            Log.d("QPIManager", "ignore no network connection api request log.");
            return;
        }
        requestLog.startTime = new Date(qPIResult.startTime);
        requestLog.endTime = new Date(qPIResult.endTime);
        // Duration is taken from the result's own start and end times, not from cost().
        requestLog.timeSpan = (qPIResult.endTime - qPIResult.startTime);
        requestLog.url = qPIResult.url;
        requestLog.type = "API_REQUEST";
        requestLog.result = String.valueOf(qPIResult.responseCode);
        requestLog.description = qPIResult.responseDescription;
        // Business status and message are filled only when a business result exists; otherwise
        // those fields stay unset.
        if (null != qPIResult.businessResult) {
            requestLog.businessResult = String.valueOf(qPIResult.businessResult.statusCode);
            requestLog.businessMessage = qPIResult.businessResult.msg;
        }
        LogService.sendLog(JiaApplication.getAppContext(), requestLog);
    }

    /**
     * Same as checkKey(context, true): a missing key both returns false and starts a fetch.
     */
    public static boolean checkKey(Activity context) {
        return checkKey(context, true);
    }


    /**
     * Returns true when QOPENService holds a usable key. Otherwise it returns false and, only when
     * isProgress is true, starts getSignKey, which shows a dialog only for a live activity.
     */
    public static boolean checkKey(Activity context, boolean isProgress) {
        if (QOPENService.needGetKey()) {
            if (isProgress) {
                getSignKey(context, null != context && !context.isFinishing());
            }
            return false;
        }
        return true;
    }

    public static void sendFile(Context mContext, HashMap<String, File> fileParams, DataManager mDataManager, String url, String key, DefaultListener defaultListener, boolean isProgress) {
        synchronized (QPIManager.requestContexts) {
            // A non-Activity context becomes null for both the key check and the queued context,
            // so no dialog is shown for it and replay passes null on.
            if (!checkKey(mContext instanceof Activity ? (Activity) mContext : null)) {
                requestContexts.add(new RequestContext<>(mContext instanceof Activity ? (Activity) mContext : null, RequestContext.API_TYPE.FILE, url, fileParams, key, defaultListener, isProgress));
                return;
            }
        }
        // Hands off to Service.sendFileService with the original context; mDataManager is not used
        // here.
        Service.sendFileService(mContext, fileParams, url, key, defaultListener, isProgress);
    }


    /**
     * Runs on the main looper, so replayed calls create their dialogs and start their requests on
     * the UI thread.
     */
    static class ReplayHandler extends Handler {

        public ReplayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, posted by getSignKey after a successful key save, triggers a replay.
            if (msg.what == 1) {
                synchronized (QPIManager.requestContexts) {
                    // The lock is held for the whole replay; the nested synchronized blocks in the
                    // replayed calls do not deadlock because Java monitors are reentrant.
                    for (RequestContext context : requestContexts) {
                        if (context.type == RequestContext.API_TYPE.SIGN) {
                            callSignService(context.context, context.getUrl, context.content, context.listener, context.tClass,
                                    context.isProgress, context.aliveTime);
                        } else if (context.type == RequestContext.API_TYPE.ENCRYPTED) {
                            callEncryptedService(context.context, context.getUrl, context.content, context.listener, context.tClass,
                                    context.isProgress);
                        } else if (context.type == RequestContext.API_TYPE.FILE) {
                            // File requests are replayed with a DataManager fetched for the stored
                            // context, which may be null for a non-Activity sender.
                            sendFile(context.context, context.fileParams, DataManager.getInstance(context.context), context.getUrl, context.fileName, context.defaultListener, context.isProgress);
                        }
                    }
                    // Cleared only after every entry has been re-issued.
                    requestContexts.clear();
                }
            }
        }
    }

    /**
     * Keeps the arguments of a deferred request so ReplayHandler can call the matching entry point
     * again; the API and file constructors fill different field sets, and the others stay null.
     */
    static class RequestContext<T> {
        public API_TYPE type;
        /**
         * Holds the request URL for every type, not only GET requests.
         */
        public String getUrl;
        public String content;
        public ApiResultListener<T> listener;
        public HashMap<String, File> fileParams;
        public Activity context;
        public String fileName;
        public DefaultListener defaultListener;
        public boolean isProgress;
        private Class<T> tClass;
        /**
         * Stays 0 unless the aliveTime constructor is used.
         */
        public int aliveTime = 0;


        RequestContext(Activity context, API_TYPE type, String getUrl, String content, ApiResultListener<T> listener,
                       Class<T> tClass, boolean isProgress) {
            this.context = context;
            this.type = type;
            this.getUrl = getUrl;
            this.content = content;
            this.tClass = tClass;
            this.listener = listener;
            this.isProgress = isProgress;
        }

        RequestContext(Activity context, API_TYPE type, String getUrl, String content, ApiResultListener<T> listener,
                       Class<T> tClass, boolean isProgress, int aliveTime) {
            this.context = context;
            this.type = type;
            this.getUrl = getUrl;
            this.content = content;
            this.tClass = tClass;
            this.listener = listener;
            this.isProgress = isProgress;
            this.aliveTime = aliveTime;
        }

        /**
         * File-upload form; listener here is the DefaultListener, while the generic listener and
         * tClass stay null.
         */
        public RequestContext(Activity context, API_TYPE type, String getUrl, HashMap<String, File> fileParams, String fileName, DefaultListener listener, boolean isProgress) {
            this.context = context;
            this.type = type;
            this.getUrl = getUrl;
            this.fileParams = fileParams;
            this.fileName = fileName;
            this.defaultListener = listener;
            this.isProgress = isProgress;
        }

        /**
         * Picks which entry point the replay calls; the replay handles SIGN, ENCRYPTED and FILE.
         */
        enum API_TYPE {
            SIGN, NORMAL, ENCRYPTED, FILE
        }

    }

    /**
     * Builds the form for the reservation call: username only when logged in, and mobile always,
     * even if readTempData returns null for it.
     */
    private static HashMap<String, String> getReservationSubmitParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        final DataManager dataManager = DataManager.getInstance();
        if (dataManager.isLogin()) {
            params.put("username", dataManager.readTempData("login_name"));
        }
        String phone = dataManager.readTempData("mobile");
        System.out.println("手机号1: " + phone);
        params.put("mobile", phone);
        params.put("self_url", "齐家装修");
        params.put("source", "com.selsavex.decoration/5.0.9");

        return params;
    }

    /**
     * Posts the form as a JSON body with the default headers and no dialog; the result is only
     * logged, and the caller gets no callback.
     */
    public static void reservationSubmit(Activity context) {
        QPIManager.callNormalService(context, "https://reservation.example/apply/common/submit", new JSONObject(getReservationSubmitParams()), new ApiResultListener() {
            @Override
            public void onResult(QOpenResult qPIResult) {
                // A successful transport result with a JSON body is parsed again into BaseEntity
                // to check success at the business level.
                if (qPIResult.success() && null != qPIResult.rawJsonObject) {
                    Log.d("QPIManager", qPIResult.rawJsonObject.toString());
                    BaseEntity baseEntity = new Gson().fromJson(qPIResult.rawJsonObject.toString(), BaseEntity.class);
                    if (baseEntity != null && baseEntity.isSuccess()) {
                        Log.d("QPIManager", "预约成功");
                    } else {
                        Log.d("QPIManager", "预约失败");
                    }
                } else Log.d("QPIManager", "数据为空");
            }

        }, false, true);
    }

}
