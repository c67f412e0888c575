package com.selsavex.android.track;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.selsavex.tjj.Attachment;
import com.selsavex.tjj.ITJJ;
import com.selsavex.tjj.IUrlStack;
import com.selsavex.tjj.LogRecord;
import com.selsavex.tjj.Store;
import com.selsavex.tjj.UrlConnectionStack;
import com.selsavex.tjj.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class TJJ implements Handler.Callback, ITJJ {

    private final String TAG = TJJ.class.getSimpleName();
    /**
     * Message codes for the worker Handler: NEW_LOG_INCOMING triggers a cache size check,
     * TIMER_TICK sends the cache and reschedules itself, and FLUSH_LOGS sends the cache once
     * without rescheduling.
     */
    private static final int NEW_LOG_INCOMING = 0;
    private static final int TIMER_TICK = 1;
    private static final int FLUSH_LOGS = 2;
    public static final int DEFAULT_INTERVAL = 10000; // 每次批量发送的间隔时间
    public static final int DEFAULT_MAX_CACHE_SIZE = 50; // 缓存区最大的日志条数

    /**
     * Stays null when caching is off or its setup throws, and send2TJJ then sends every event
     * directly instead of queuing it.
     */
    private Store mStore;
    private HandlerThread mThread;
    private Handler mHandler;
    private final String baseUrl;
    /**
     * Worked out once per instance by reflection in isHarmonyOs, and also used in the user agent.
     */
    private final String os = isHarmonyOs() ? "Harmony" : "Android";
    private final int osVersion = Build.VERSION.SDK_INT;
    private final String phoneBrand = Build.BRAND;
    private final String phoneModel = Build.MODEL;
    private final String packageName;
    private String clientId, deviceId, userId, channel, decorateStage, scheme;
    private String versionName, imei;
    /**
     * One counter feeds every request_id that createBaseInfo and send2TJJ hand out, so each
     * getAndIncrement gives a distinct id within this instance.
     */
    private final AtomicLong requestIdMgr = new AtomicLong(System.nanoTime());
    /**
     * Attributes of past clicks, merged in by syncTjjInfo and read by the getters. It is only
     * merged into, so a key from an earlier click stays until a later click overwrites it or flush
     * or destroy clears the map.
     */
    private final HashMap<String, String> actionPropsCache;
    private String cityTag = "other";
    private String oaid = "";
    private boolean logEnable;
    /**
     * Both are always positive after construction, because values of zero or less are replaced by
     * the defaults.
     */
    private final long sendInterval, cacheSize; // 定时发送的间隔与缓存区最大条数

    private final IUrlStack urlStack;

    /**
     * Create a {@link TJJ}
     *
     * @param deviceId       设备ID
     * @param baseUrl        a base url, 末尾的"/"会被去掉
     * @param needCache      是否开启日志缓存与批量发送
     * @param sendInterval   定时批量发送的间隔，小于等于0时使用DEFAULT_INTERVAL
     * @param cacheSize 缓存区的最大值，当缓存个数到达此值时就会将日志发送出去清空缓存区（如果网络请求失败，日志会再次写入缓存区）；
     *                  小于等于0时使用DEFAULT_MAX_CACHE_SIZE
     */
    @SuppressLint("HardwareIds")
    private TJJ(final Context context, final String deviceId, final String baseUrl, final boolean needCache,
                long sendInterval, long cacheSize) {
        // For example, an interval of 0 or -5 becomes 10000 ms.
        if (sendInterval <= 0) sendInterval = DEFAULT_INTERVAL;
        this.sendInterval = sendInterval;
        if (cacheSize <= 0) {
            cacheSize = DEFAULT_MAX_CACHE_SIZE;
        }
        this.cacheSize = cacheSize;
        // The worker thread must be running before the Handler is bound to its looper. The first
        // TIMER_TICK fires one interval later and starts the self-rescheduling timer chain.
        if (needCache) {
            try {
                mStore = new Store(context);
                mThread = new HandlerThread("InitializeService");
                mThread.start();
                mHandler = new Handler(mThread.getLooper(), this);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMER_TICK), sendInterval);
            } catch (Exception e) {
                // Nulling the store switches send2TJJ to direct sends, even if the thread was
                // already started.
                mStore = null;
                Log.e(TAG, "init batch sender", e);
            }
        }
        this.deviceId = deviceId;
        if (baseUrl.endsWith("/")) {
            this.baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        } else {
            this.baseUrl = baseUrl;
        }

        packageName = context.getPackageName();
        try {
            // If the package is not found, versionName stays null, and String.format writes it as
            // "null" in the user agent.
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        // A placeholder that every event carries until setIMEI replaces it.
        imei = "no-imei";

        // The same format is rebuilt in setDeviceId, so both places must change together.
        UrlConnectionStack.setDefaultUserAgent(String.format(Locale.US,
                "TJJ 1.1 (%s/%d %s/%s);%s/%s;%s", os, osVersion, phoneBrand, phoneModel,
                packageName, versionName, this.deviceId));

        urlStack = UrlConnectionStack.getInstance();
        actionPropsCache = new HashMap<>();
    }

    public static TJJ create(Context context, String deviceId, String baseUrl, boolean needCache,
                             long sendInterval, long cacheSize) {
        return new TJJ(context, deviceId, baseUrl, needCache, sendInterval, cacheSize);
    }

    public static TJJ create(Context context, String deviceId, String baseUrl) {
        return create(context, deviceId, baseUrl, true, DEFAULT_INTERVAL, DEFAULT_MAX_CACHE_SIZE);
    }

    /**
     * Uses the default collector URL with caching on and the default interval and cache size.
     */
    public static TJJ create(Context context, String deviceId) {
        return create(context, deviceId, "https://collector.example");
    }

    /**
     * 设置IMEI
     */
    public TJJ setIMEI(String imei) {
        this.imei = imei;
        return this;
    }

    // 设置deviceId
    public TJJ setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        // The user agent includes the device id, so it is rebuilt here. Only events built after
        // this call get the new id in their "id" field.
        UrlConnectionStack.setDefaultUserAgent(String.format(Locale.US,
                "TJJ 1.1 (%s/%d %s/%s);%s/%s;%s", os, osVersion, phoneBrand, phoneModel,
                packageName, versionName, this.deviceId));
        return this;
    }

    // 设置用户的OAID
    public TJJ setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }

    // 设置userId
    public TJJ setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public TJJ setDecorateStage(String stage) {
        this.decorateStage = stage;
        return this;
    }

    public TJJ setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Unlike the other setters, this one returns void and cannot be chained.
     */
    public void setCityTag(String cityTag) {
        this.cityTag = cityTag;
    }

    public TJJ setIsDebug(boolean isDebug) {
        // Gates most debug output, but the timer, flush and size-check messages in handleMessage
        // and checkCacheSize are logged regardless.
        logEnable = isDebug;
        return this;
    }

    public TJJ setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public TJJ setScheme(String scheme) {
        this.scheme = scheme;
        return this;
    }

    //通用接口
    public void trackUserAction(String eventName, Attachment p) {
        // Delegates to trackButton, not to the three-argument trackUserAction. The event therefore
        // goes out as k.gif with k_tjjj set to eventName and also updates actionPropsCache.
        trackButton(eventName, "", "", p);
    }

    public void trackUserAction(String actionName, String fromCode, Attachment p) {
        final Attachment b = createBaseInfo();
        if (!TextUtils.isEmpty(fromCode) && !"untracked_page".equals(fromCode)) {
            b.put("lh", String.format("app://%s/%s?sch=%s", packageName, fromCode, scheme));
        }
        b.put("event_name", actionName);
        b.putAll(p);
        send2TJJ("t.gif", b);
    }

    // 2 点击
    public void trackButton(String eventCode) {
        trackButton(eventCode, "");
    }

    public void trackButton(String eventCode, String eventTitle) {
        trackButton(eventCode, eventTitle, "", null);
    }

    public void trackButton(String eventCode, String eventTitle, String fromCode,
                            Attachment p) {
        final Attachment b = createBaseInfo();
        if (!TextUtils.isEmpty(fromCode) && !"untracked_page".equals(fromCode)) {
            b.put("lh", String.format("app://%s/%s?sch=%s", packageName, fromCode, scheme));
        }
        b.put("k_tjjj", eventCode);
        b.put("k_title", eventTitle);
        b.putAll(p);
        // The cache is updated before sending, so the getters already describe this click while
        // its request is in flight.
        syncTjjInfo(b);
        send2TJJ("k.gif", b);
    }

    private void syncTjjInfo(Attachment b) {
        // Copies every attribute except action_description into the cache.
        actionPropsCache.putAll(b.all(key -> !TextUtils.equals(key, "action_description")));
    }

    // 3 加载
    public void onPageCreate(String toCode, String fromCode, Attachment p) {
        final Attachment b = createBaseInfo();
        b.putAll(p);
        b.put("lh", String.format("app://%s/%s?sch=%s", packageName, toCode, scheme));
        if (!TextUtils.isEmpty(fromCode)) {
            b.put("r0", String.format("app://%s/%s?sch=%s", packageName, fromCode, scheme));
        }
        send2TJJ("b.gif", b);
    }

    // 4 关闭
    public void onPagePause(String currentContxt) {
        onPagePause(currentContxt, null);
    }

    /**
     * Page leave event sent as c.gif, with lh naming the page being left.
     */
    public void onPagePause(String currentContxt, Attachment p) {
        final Attachment b = createBaseInfo();
        b.put("lh", String.format("app://%s/%s?sch=%s", packageName, currentContxt, scheme));
        b.putAll(p);
        send2TJJ("c.gif", b);
    }

    // 5 曝光
    public void onExposureCreate(String objectCode, Attachment p) {
        final Attachment b = createBaseInfo();
        b.putAll(p);
        b.put("lh", String.format("app://%s/%s?sch=%s", packageName, objectCode, scheme));
        send2TJJ("g.gif", b);
    }

    /**
     * The send happens later on the worker thread, but the click cache is cleared at once on the
     * calling thread. Without caching there is nothing queued, so only the cache is cleared.
     */
    public void flush() {
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(FLUSH_LOGS));
        }
        actionPropsCache.clear();
    }

    public void destroy() {
        if (mThread != null) {
            // quit drops pending messages, including the next TIMER_TICK, so queued logs left in
            // the store are not sent by this instance.
            mThread.quit();
        }
        actionPropsCache.clear();
    }

    private void send2TJJ(String action, Attachment b) {
        logd(action, b);
        // Clicks (k.gif) always go out at once, as do all events when there is no store. The
        // callback only logs the status, so a failed direct send is not retried.
        if ("k.gif".equals(action) || mStore == null) {
            // 直接发送事件，不经过缓存
            urlStack.get(String.format("%s/%s?%s", baseUrl, action, b.urlEncoding()),
                    statusCode -> {
                        if (logEnable) {
                            Log.d(TAG, "SEND:" + b.get("request_id") + ">>>" + statusCode);
                        }
                    });
            return;
        }
        String requestId = b.get("request_id");
        // A fallback id is assigned if the attachment has none, because the store keys records by
        // request_id.
        if (requestId == null) {
            requestId = String.valueOf(requestIdMgr.getAndIncrement());
            b.put("request_id", requestId);
        }
        mStore.put(requestId, action, b.urlEncoding());
        // Removing and re-posting debounces the check, so a burst of events causes one size check
        // 100 ms after the last one.
        mHandler.removeMessages(NEW_LOG_INCOMING);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(NEW_LOG_INCOMING), 100);
    }

    private void logd(String action, Attachment b) {
        if (logEnable) {
            Log.d(TAG, action + " << " + b.urlEncoding());
        }
    }

    /**
     * Each call uses up one request id. Every field is read at call time, so setters affect only
     * later events. For example, deviceId "abc" gives id "2-abc--------".
     */
    private Attachment createBaseInfo() {
        final Attachment b = new Attachment();
        b.put("request_id", requestIdMgr.getAndIncrement());
        b.put("id", String.format(Locale.US, "2-%s--------", deviceId));
        b.put("cid", clientId);
        b.put("imei", imei);
        b.put("oaid", oaid);
        b.put("time", System.currentTimeMillis());
        b.put("os", os);
        b.put("os_version", osVersion);
        b.put("phone_brand", phoneBrand);
        b.put("phone_model", phoneModel);
        b.put("package", packageName);
        b.put("app_version", versionName);
        b.put("app_channel", channel);
        b.put("user_id", userId);
        b.put("decorate_stage", decorateStage);
        b.put("city_tag", cityTag);
        b.put("sch", scheme);
        return b;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case NEW_LOG_INCOMING:
                checkCacheSize();
                break;
            case TIMER_TICK:
                Log.d(TAG, "send tjj log by timer");
                sendCachedLogs(true);
                break;
            case FLUSH_LOGS:
                Log.d(TAG, "send tjj log by flush");
                // Passes false so a flush does not start a second timer chain next to the existing
                // one.
                sendCachedLogs(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void checkCacheSize() {
        // With the default size of 50, the check that follows the 50th stored record triggers a
        // send.
        if (mStore.size() >= this.cacheSize) {
            Log.d(TAG, "send tjj log by check size");
            sendCachedLogs(false);
        } else if (logEnable) {
            Log.d(TAG, "cached size < MAX_CACHE_SIZE");
        }
    }

    /**
     * Only timer-driven calls reschedule TIMER_TICK, which keeps exactly one timer chain. The next
     * tick is posted after the response or on an empty or failed batch, so the interval counts
     * from then.
     */
    private void sendCachedLogs(final boolean timer) {
        if (logEnable) {
            Log.d(TAG, "send cached logs");
        }
        final List<LogRecord> logs = mStore.pop();
        // An empty store sends nothing but still keeps the timer alive.
        if (logs == null || logs.size() <= 0) {
            if (timer) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMER_TICK), sendInterval);
            }
            return;
        }

        try {
            // The body is a JSON array such as [{"action":"b.gif","data":"<url-encoded fields>"}].
            JSONArray jsonArray = new JSONArray();
            JSONObject obj;
            for (LogRecord log : logs) {
                obj = new JSONObject();
                obj.put("action", log.action);
                obj.put("data", log.data);
                jsonArray.put(obj);
            }

            String url = baseUrl + "/batch/";
            urlStack.postJson(url, jsonArray.toString(), statusCode -> {
                if (timer) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMER_TICK), sendInterval);
                }
                // A status of 400 or higher puts the popped records back into the store to retry
                // in a later batch. Lower codes count as delivered.
                if (statusCode >= 400) {
                    mStore.restore(logs);
                }
                if (logEnable) {
                    Log.d(TAG, "BATCH SEND:" + statusCode);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Reschedules the timer so the chain does not stop on a JSON error.
            if (timer) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(TIMER_TICK), sendInterval);
            }
        }
    }

    public String getPageId() {
        // String.valueOf turns a missing key into the text "null", not a null reference.
        return String.valueOf(actionPropsCache.get("lh"));
    }

    public String getEventId() {
        return String.valueOf(actionPropsCache.get("k_tjjj"));
    }

    public String getEventTitle() {
        return String.valueOf(actionPropsCache.get("k_title"));
    }

    public String getObjectId() {
        return String.valueOf(actionPropsCache.get("action_object_id"));
    }

    public String getObjectIndex() {
        return String.valueOf(actionPropsCache.get("action_object_index"));
    }

    public String getObjectSch() {
        return scheme;
    }

    public String getRefererActionInfo() {
        // Encodes every cached click attribute as one query string.
        return Util.urlEncoding(actionPropsCache);
    }

    public static boolean isHarmonyOs() {
        boolean result = false;
        try {
            // The class only exists on some devices. Any failure, such as a missing class or
            // method, falls through to false.
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            // 调用BuildEx.getOsBrand获取系统品牌
            Object osBrand = c.getMethod("getOsBrand").invoke(c);
            if (osBrand == null) {
                return false;
            }
            result = "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable ignored) {
        }
        return result;
    }
}
