/*
 * Turns the raw timed events from TrackHandler into analytics events. Its perform methods are
 * called on that handler's single thread. Start records for pages, URLs and the background marker
 * wait in one map keyed by id until the matching end arrives, while button clicks and user actions
 * go straight through. The stop and resume handlers track whether the app went to the background.
 * After a long enough absence they give the analytics context a new session id.
 */
package com.selsavex.android.track;

import android.content.Context;

import com.segment.analytics.Analytics;
import com.segment.analytics.JiaAnalyticsContext;
import com.segment.analytics.internal.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class StatsTrack {


    static final String TIME = "time";
    static final String PAGE_DESTROYTIME = "destroytime";
    static final String PAGE_STATUS = "pagestatus";
    static final String LOAD_DURATION = "load_duration";
    private static class EventType {
        static final String PAGE_BEGIN = "page_begin";
        static final String URL = "api_request";
        static final String BUTTON = "button_click";
        static final String USER_ACTION = "user_action";
        static final String PAGE_END = "page_end";
    }

    /**
     * Cleared when a stop finds the app out of the foreground. The resume check runs only while
     * this is false.
     */
    private boolean isActive = true;
    /**
     * Milliseconds the app must stay in the background before a resume makes a new session id; the
     * default is 30 000.
     */
    private long backstageTimeout = 30 * 1000;
    /**
     * When false, no new session id is made, however long the app was away.
     */
    private boolean isDestroy = true;
    /**
     * One map holds page ids, URLs and "track_backstage", so an id used in two roles shares one
     * entry.
     */
    private Map<String, Properties> delegate;
    private Analytics analytics = null;

    StatsTrack(Analytics analytics) {
        this.analytics = analytics;
        delegate = new HashMap<String, Properties>();
    }

    void performScreenStart(Properties properties) {
        Log.d("performScreenStart");
        delegate.put(properties.getId(), properties);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("app_page_id", properties.getId());
        // TIME holds a Long from System.currentTimeMillis, so the cast unboxes it; a missing TIME
        // throws NullPointerException.
        dataMap.put("start_time", Utils.msToDate((long) properties.get(TIME)));
        com.segment.analytics.Properties itemProperties = new com.segment.analytics.Properties();
        itemProperties.putAll(dataMap);
        analytics.track(EventType.PAGE_BEGIN, itemProperties);
    }

    void performScreenLoaded(Properties properties) {
        Log.d("performScreenLoaded");
        Properties userData = delegate.get(properties.getId());
        // Without a create record, the loaded record takes its place, so page duration counts from
        // load time. Otherwise the load time is stored on the start record: a start of 1000 and a
        // load of 1250 give a load_duration of 250.
        if (userData == null) {
            delegate.put(properties.getId(), properties);
            properties.put(TIME, properties.get(TIME));
        } else {
            userData.put(LOAD_DURATION, (long) properties.get(TIME) - (long) userData.get(TIME));
        }
    }

    void performScreenEnd(Properties properties) {
        Log.d("performScreenEnd");
        Properties properties1 = delegate.get(properties.getId());
        // A pause without a start is dropped here. So is a second pause for the same id after its
        // record was removed.
        if (properties1 == null) {
            Log.d("JiaTrack", "the screen your loaded id = " + properties.getId() + " is not exist");
            return;
        }
        long starttime = (long) properties1.get(TIME);
        long endtime = (long) properties.get(TIME);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("app_page_id", properties1.getId());
        // For a start of 1000 and an end of 6000, the duration is 5000 ms.
        dataMap.put("app_page_duration", endtime - starttime);
        if (properties1.get(LOAD_DURATION) != null) {
            dataMap.put(LOAD_DURATION, properties1.get(LOAD_DURATION));
        }
        com.segment.analytics.Properties actionProperties = new com.segment.analytics.Properties();
        // Later putAll and put calls win on equal keys. The computed fields and formatted times
        // therefore override same-named entries from the pause record, though that record's raw
        // time entry is still sent.
        actionProperties.putAll(properties.getDelegete());
        actionProperties.putAll(dataMap);
        actionProperties.put("start_time", Utils.msToDate(starttime));
        actionProperties.put("end_time", Utils.msToDate(endtime));
        // Removing the record ends the pairing, so the same id can be started again.
        delegate.remove(properties.getId());
        analytics.track(EventType.PAGE_END, actionProperties);
    }

    void performUrlStart(Properties properties) {
        Log.d("performUrlStart");
        // A second start for the same URL replaces the stored one.
        delegate.put(properties.getId(), properties);
    }

    void performUrlEnd(Properties properties) {
        Log.d("performUrlEnd");
        Properties userData = delegate.get(properties.getId());
        if (userData == null) {
            Log.e("JiaTrack","the url "+ properties.getId() + " is not start");
            return;
        }
        // For example, a start of 2000 and an end of 2350 give a url_duration of 350. url_type
        // comes from the start record and the status code from the end record.
        long duration = (long)properties.get(TIME) - ((long)userData.get(TIME));
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("url", properties.getId());
        dataMap.put("url_begin_time",Utils.msToDate((long) userData.get(TIME)));
        dataMap.put("url_end_time",Utils.msToDate((long) properties.get(TIME)));
        dataMap.put("url_duration", duration);
        dataMap.put("url_type", userData.get("url_type"));
        dataMap.put("url_status_code", properties.get("url_status_code"));
        com.segment.analytics.Properties actionProperties = new com.segment.analytics.Properties();
        actionProperties.putAll(dataMap);
        analytics.track(EventType.URL, actionProperties);

    }

    void performButtonClick(Properties properties) {
        Log.d("performButtonClick");
        com.segment.analytics.Properties itemProperties = new com.segment.analytics.Properties();
        itemProperties.putAll(properties.getDelegete());
        analytics.track(EventType.BUTTON,itemProperties);
    }

    void performUserAction(Properties properties) {
        Log.d("performUserAction");
        com.segment.analytics.Properties itemProperties = new com.segment.analytics.Properties();
        itemProperties.putAll(properties.getDelegete());
        analytics.track(EventType.USER_ACTION,itemProperties);
    }

    void performBaseActivityOnStop(Properties properties) {
        // The stop time is stored on every stop, so a resume measures from the latest one.
        delegate.put(properties.getId(),properties);
        // Moving between the app's own activities leaves it in the foreground. isActive then stays
        // true and the next resume does nothing.
        if (!Utils.isAppOnForeground((Context) properties.get("context"))) {
            Log.d("app 进入后台");
            isActive = false;
        }
    }

    void performBaseActivityOnResume(Properties properties) {
        // isActive is reset before the lookup, so even a missing stop record ends the background
        // state.
        if (!isActive) {
            Log.d("app 切换到前台");
            isActive = true;
            Properties properties1 = delegate.get(properties.getId());
            if (properties1 == null) {
                Log.e("StatsTrack","you should be use to onBaseActivityStop() method.");
                return;
            }
            long start_time = (long) properties1.get("time");
            long resume_time = (long) properties.get("time");
            long duration = resume_time - start_time;
            // The test is strictly greater than. With the default 30 000, a stop at 10 000 and a
            // resume at 50 000 give 40 000 and a new session id, while exactly 30 000 does not.
            if (duration > backstageTimeout && isDestroy) {
                Log.d("超时了->" + duration + "ms");
                // This needs the analytics context to be a JiaAnalyticsContext; otherwise the cast
                // throws.
                JiaAnalyticsContext jiaAnalyticsContext = (JiaAnalyticsContext) analytics.getAnalyticsContext();
                jiaAnalyticsContext.setSessionId(UUID.randomUUID().toString());
            }
        }
    }

    void setBackstageTimeout(long timeout) {
        this.backstageTimeout = timeout;
    }

    void isDestroySessionId(boolean isDestroySessionId) {
        this.isDestroy = isDestroySessionId;
    }

}
