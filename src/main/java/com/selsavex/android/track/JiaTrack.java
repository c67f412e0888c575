/*
 * Public entry point of the tracking library. The first create call builds one shared instance
 * that owns an analytics client, a session id and a background HandlerThread. Each track and page
 * method stamps its event with the caller's current time, packs it into a Properties and posts it
 * through dispatch. TrackHandler then runs the matching StatsTrack method on that single thread,
 * in the order the events were posted. The set methods instead write values straight into the
 * analytics client's context. create must run before any other call, and it also installs
 * JiaExceptionHandler as the default crash handler.
 */
package com.selsavex.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.segment.analytics.Analytics;
import com.segment.analytics.ButtonInfo;
import com.segment.analytics.ObjectInfo;
import com.segment.analytics.UserInfo;
import com.segment.analytics.internal.Utils;

import java.util.Date;
import java.util.Map;
import java.util.UUID;

public class JiaTrack {

    /**
     * Message.what codes; TrackHandler maps each one to a single StatsTrack method.
     */
    private static final int SCREEN_CREATE = 0;
    private static final int SCREEN_LAODED = 1;
    private static final int SCREEN_DESTROY = 2;
    private static final int URL_START = 3;
    private static final int URL_END = 4;
    private static final int BUTTON_CLICK = 5;
    private static final int USER_ACTION = 6;
    private static final int BASE_ACTIVITY_STOP = 7;
    private static final int BASE_ACTIVITY_RESUME = 8;

    private static final String ANALYTICS_WRITE_KEY = "YOUR_WRITE_KEY";
    private static final String HOST_TRACKER = "http://tracker-service.example/";
    private static final String HOST_TRACKER_DEBUG = "http://tracker-service-qa.example";

    /**
     * Set by the first create call and never cleared.
     */
    private static JiaTrack singleton ;
    private final Analytics analytics;
    private final Context appContext;
    private final TrackHandler trackHandler;
    private String appId;
    private String sessionId;
    /**
     * JiaExceptionHandler reads this. Only setIsDebug sets it; create(Context, boolean) does not.
     */
    boolean isDebug = false;

    private JiaTrack(Analytics analytics,Context context, TrackHandler trackHandler) {
        this.analytics = analytics;
        this.appContext = context.getApplicationContext();
        this.trackHandler = trackHandler;
    }

    /**
     * An empty url makes the three-argument create build the client without a url, so the
     * library's default endpoint is used.
     */
    public static synchronized JiaTrack create(Context context) {
        return create(context, "");
    }
    /**
     * The flag only picks the QA host over the normal one.
     */
    public static synchronized JiaTrack create(Context context,boolean isDebug) {
        String url = isDebug ? HOST_TRACKER_DEBUG : HOST_TRACKER;
        return create(context, url);
    }
    public static synchronized JiaTrack create(Context context,String url) {
        // Only the first call builds anything. Later calls return the existing instance and ignore
        // their context and url.
        if (singleton == null) {
            // The same UUID goes both to the analytics builder and to the sessionId field.
            String session_id = UUID.randomUUID().toString();
            Analytics analytics = null;
            if (!TextUtils.isEmpty(url)) {
                analytics = new Analytics.Builder(context, ANALYTICS_WRITE_KEY)
                        .setSessionId(session_id).url(url).build();
            } else {
                analytics = new Analytics.Builder(context, ANALYTICS_WRITE_KEY)
                        .setSessionId(session_id).build();
            }
            // This one dedicated thread processes every dispatched event serially.
            HandlerThread screenTrack = new HandlerThread("screenTrack", Thread.MAX_PRIORITY);
            screenTrack.start();
            TrackHandler trackHandler = new TrackHandler(screenTrack.getLooper(), new StatsTrack(analytics));
            singleton = new JiaTrack(analytics, context , trackHandler);
            singleton.sessionId = session_id;
            // Replaces any existing default handler. JiaExceptionHandler keeps the previous one
            // for use in debug mode.
            Thread.setDefaultUncaughtExceptionHandler(new JiaExceptionHandler(context,singleton));
        }
        return singleton;
    }

    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    /**
     * Builds a fresh UserInfo from the app context, adds the id and role, and merges all its
     * entries into the analytics context.
     */
    public void setUser(String id, String role) {
        UserInfo userInfo = UserInfo.create(appContext);
        userInfo.putUserId(id);
        userInfo.putUserRole(role);
        analytics.getAnalyticsContext().putAll(userInfo);
    }
    public void setUser(UserInfo userInfo) {
        if (userInfo == null) {
            Log.e("JiaTrack","UserInfo can not be null!");
            return;
        }
        analytics.getAnalyticsContext().putAll(userInfo);
    }
    /**
     * Removes only these two keys; any other entries merged in by setUser stay.
     */
    public void removeUser() {
        analytics.getAnalyticsContext().remove("user_id");
        analytics.getAnalyticsContext().remove("user_role");
    }

    /**
     * Null or empty becomes an empty string, so the channel key is present after any call. The
     * next three setters follow the same pattern for their own keys.
     */
    public void setChannel(String channel) {
        if (analytics.getAnalyticsContext().get("channel") !=null) {
            analytics.getAnalyticsContext().remove("channel");
        }
        if (TextUtils.isEmpty(channel)) {
            analytics.getAnalyticsContext().put("channel", "");
        }else {
            analytics.getAnalyticsContext().put("channel", channel);
        }
    }

    public void setZMZXSessionId(String zmzxSessionId) {
        if (analytics.getAnalyticsContext().get("zmzx_session_id") !=null) {
            analytics.getAnalyticsContext().remove("zmzx_session_id");
        }
        if (TextUtils.isEmpty(zmzxSessionId)) {
            analytics.getAnalyticsContext().put("zmzx_session_id", "");
        }else {
            analytics.getAnalyticsContext().put("zmzx_session_id", zmzxSessionId);
        }
    }

    public void setCityTag(String cityTag) {
        if (analytics.getAnalyticsContext().get("city_tag") !=null) {
            analytics.getAnalyticsContext().remove("city_tag");
        }
        if (TextUtils.isEmpty(cityTag)) {
            analytics.getAnalyticsContext().put("city_tag", "");
        }else {
            analytics.getAnalyticsContext().put("city_tag", cityTag);
        }
    }

    public void setCityName(String cityName) {
        if (analytics.getAnalyticsContext().get("city_name") !=null) {
            analytics.getAnalyticsContext().remove("city_name");
        }
        if (TextUtils.isEmpty(cityName)) {
            analytics.getAnalyticsContext().put("city_name", "");
        }else {
            analytics.getAnalyticsContext().put("city_name", cityName);
        }
    }

    /**
     * Also caches the raw value, null included, for getAppId, while the analytics context gets ""
     * for null or empty.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        if (analytics.getAnalyticsContext().get("app_id") !=null) {
            analytics.getAnalyticsContext().remove("app_id");
        }
        if (TextUtils.isEmpty(appId)) {
            analytics.getAnalyticsContext().put("app_id", "");
        }else {
            analytics.getAnalyticsContext().put("app_id", appId);
        }
    }

    /**
     * Entries of info are copied first, so action_id and start_time override any same-named
     * entries in it. Here start_time is already a formatted date, and StatsTrack forwards the
     * record unchanged.
     */
    public void trackUserAction(String id,ObjectInfo info) {
        if (info == null || (id == null || id.length() == 0)) {
            com.selsavex.android.track.Log.e("objectInfo or actionid can not be null!");
            return;
        }
        Properties properties = new Properties();
        map2Properties(info,properties);
        properties.put("action_id",id);
        properties.put("start_time",Utils.msToDate(new Date().getTime()));
        dispatch(properties, USER_ACTION);
    }

    /**
     * Only null is rejected, so an empty id is still tracked. This method always sends an empty
     * button_param.
     */
    public void trackButton(String id) {
        if (id == null) {
            Log.e("button id can not be null");
            return;
        }
        ButtonInfo buttonInfo = new ButtonInfo();
        buttonInfo.put("button_id",id);
        buttonInfo.put("button_param","");
        Properties properties = new Properties();
        map2Properties(buttonInfo,properties);
        properties.put("start_time", Utils.msToDate(new Date().getTime()));
        dispatch(properties, BUTTON_CLICK);
    }


    /**
     * Matched to its start by URL. Without an earlier trackUrlStart for this URL, StatsTrack logs
     * the end and drops it.
     */
    public void trackUrlEnd(String url, String code) {
        Properties properties = new Properties();
        properties.putId(url);
        // Times are taken on the caller's thread, so queueing delay on the handler thread does not
        // skew durations.
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        properties.put("url_status_code", code);
        dispatch(properties, URL_END);
    }
    /**
     * Both the id and the url key hold the URL. A second start for the same URL before its end
     * replaces the first, so overlapping requests to one URL share a single timer.
     */
    public void trackUrlStart(String url,String url_type) {
        Properties properties = new Properties();
        properties.putId(url);
        properties.put("url", url);
        properties.put("url_type", url_type);
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        dispatch(properties, URL_START);
    }

    public String getDeviceId(Context context) {
        return Utils.getDeviceId(context);
    }
    /**
     * The context argument is unused; this returns the value last passed to setAppId.
     */
    public String getAppId(Context context) {
        return appId;
    }
    /**
     * Returns the id made in create, even if StatsTrack has since placed a new session id in the
     * analytics context.
     */
    public String getSessionId() {
        return sessionId;
    }


    /**
     * Starts the page timer keyed by id; onPageLoaded and onPagePause must use the same id.
     */
    public void onPageCreate(String id) {
        if (id == null || id.length() == 0) {
            Log.e("JiaTrack","id can not be null");
            return;

        }
        Properties properties = new Properties();
        properties.putId(id);
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        dispatch(properties, SCREEN_CREATE);
    }
    /**
     * If no create record exists for this id, StatsTrack keeps this record as the start, so page
     * duration is measured from load time.
     */
    public void onPageLoaded(String id) {
        if (id == null || id.length() == 0) {
            Log.e("JiaTrack","id can not be null");
            return;

        }
        Properties properties = new Properties();
        properties.putId(id);
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        dispatch(properties, SCREEN_LAODED);
    }
    
    @Deprecated
    public void onPagePause(String id) {
        if (id == null || id.length() == 0) {
            Log.e("JiaTrack","id can not be null");
            return;
        }
        Properties properties = new Properties();
        properties.putId(id);
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        dispatch(properties, SCREEN_DESTROY);
    }

    /**
     * Works like the one-argument form, except that objectInfo entries are copied first when
     * non-null. id and time then override them, and all of them end up in the page_end event.
     */
    public void onPagePause(String id,ObjectInfo objectInfo) {
        if (id == null || id.length() == 0) {
            Log.e("JiaTrack","id can not be null");
            return;
        }
        Properties properties = new Properties();
        map2Properties(objectInfo,properties);
        properties.putId(id);
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        dispatch(properties, SCREEN_DESTROY);
    }

    /**
     * The application context travels in the message so StatsTrack can check, on its own thread,
     * whether the app is still in the foreground. The fixed id pairs this call with
     * onBaseActivityResume.
     */
    public void onBaseActivityStop () {
        Properties properties = new Properties();
        properties.putId("track_backstage");
        properties.put("context", appContext);
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        dispatch(properties, BASE_ACTIVITY_STOP);
    }
    /**
     * StatsTrack compares this time with the last stop time to decide whether a new session id is
     * needed.
     */
    public void onBaseActivityResume () {
        Properties properties = new Properties();
        properties.putId("track_backstage");
        properties.put(StatsTrack.TIME, System.currentTimeMillis());
        dispatch(properties, BASE_ACTIVITY_RESUME);
    }

    /**
     * The value is in milliseconds. It is written directly from the calling thread rather than
     * through the handler.
     */
    public void setBackstageTimeout(long time) {
        trackHandler.statsTrack.setBackstageTimeout(time);
    }
    public void isDestroySessionId(boolean isDestroySessionId) {
        trackHandler.statsTrack.isDestroySessionId(isDestroySessionId);
    }
    /**
     * Obtains a pooled Message, which is handled on the screenTrack thread in the order sent.
     */
    void dispatch(Properties properties,int what) {
        Message message = trackHandler.obtainMessage();
        message.obj = properties;
        message.what = what;
        trackHandler.sendMessage(message);
    }

    Analytics getAnalytics() {
        return analytics;
    }
    /**
     * Makes a shallow copy of every entry. A null map or target does nothing, so a null ObjectInfo
     * is allowed.
     */
    private void map2Properties(Map<String,Object> map, Properties properties) {
        if (properties == null || map == null) {
            return;
        }
        for (Map.Entry<String,Object> entry:map.entrySet()) {
            properties.put(entry.getKey(),entry.getValue());
        }
    }

    /**
     * Runs on the HandlerThread looper that create passes in. JiaTrack reaches statsTrack through
     * it for the two session settings.
     */
    static class TrackHandler extends Handler {
        private StatsTrack statsTrack;

        public TrackHandler(Looper looper, StatsTrack statsTrack) {
            super(looper);
            this.statsTrack = statsTrack;
        }

        /**
         * Unknown codes are ignored. super.handleMessage is the base Handler method, which does
         * nothing.
         */
        @Override
        public void handleMessage(Message msg) {
            Properties properties = (Properties) msg.obj;
            switch (msg.what) {
                case SCREEN_CREATE:
                    statsTrack.performScreenStart(properties);
                    break;
                case SCREEN_LAODED:
                    statsTrack.performScreenLoaded(properties);
                    break;
                case SCREEN_DESTROY:
                    statsTrack.performScreenEnd(properties);
                    break;
                case URL_START:
                    statsTrack.performUrlStart(properties);
                    break;
                case URL_END:
                    statsTrack.performUrlEnd(properties);
                    break;
                case BUTTON_CLICK:
                    statsTrack.performButtonClick(properties);
                    break;
                case USER_ACTION:
                    statsTrack.performUserAction(properties);
                    break;
                case BASE_ACTIVITY_STOP:
                    statsTrack.performBaseActivityOnStop(properties);
                    break;
                case BASE_ACTIVITY_RESUME:
                    statsTrack.performBaseActivityOnResume(properties);
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
