/*
 * Sends app analytics to several backends. User events go to StatService, MobclickAgent and the
 * TJJ tracker. Activity and fragment resume and pause go to TJJ alone. All members are static and
 * share mContext and tjj, which init sets. Event and page methods skip TJJ while tjj is null, but
 * the setters dereference it directly, so init must run first. Every TJJ payload comes from
 * createAttachment, which adds the current city from DataManager.
 */
package com.selsavex.android.track;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.baidu.mobstat.StatService;
import com.selsavex.tjj.Attachment;
import com.selsavex.tjj.ITJJ;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.log.Log;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Tracker {

    //record page start
    private static final int SCREEN_CREATE = 0;
    //record page load finish
    private static final int SCREEN_LAODED = 1;
    //record page destroy finish
    private static final int SCREEN_DESTROY = 2;
    //URL start
    private static final int URL_START = 3;
    //URL end
    private static final int URL_END = 4;
    //button click
    private static final int BUTTON_CLICK = 5;
    // user action
    /**
     * 触发用户事件
     */
    private static final int USER_ACTION = 6;
    //BaseActivity stop
    private static final int BASE_ACTIVITY_STOP = 7;
    //BaseActivity resume
    private static final int BASE_ACTIVITY_RESUME = 8;
    /**
     * Stays null until init runs.
     */
    private static TJJ tjj;
    private static Context mContext;

    /**
     * Copies the caller's pairs, if any, and then puts city_tag and city_name. A null vals yields
     * only those two entries, and the city values are put after any caller keys with the same
     * names.
     */
    private static Attachment createAttachment(HashMap<String, String> vals) {
        Attachment attachment = new Attachment();
        if (vals != null) {
            Set<Map.Entry<String, String>> set = vals.entrySet();
            for (Map.Entry<String, String> entry : set) {
                attachment.put(entry.getKey(), entry.getValue());
            }
        }
        attachment.put("city_tag", DataManager.getInstance().readCityTag());
        attachment.put("city_name", DataManager.getInstance().readCityName());
        return attachment;
    }

    /* 触发事件 */
    public static void trackUserAction(String event) {
        trackUserAction(event, null);
    }

    /**
     * StatService gets the event name as both id and label and never sees vals. Only MobclickAgent
     * and TJJ receive the extra pairs.
     */
    public static void trackUserAction(String event, HashMap<String, String> vals) {
        StatService.onEvent(mContext, event, event);
        MobclickAgent.onEvent(mContext, event, vals);
        if (null != tjj) {
            tjj.trackUserAction(event, createAttachment(vals));
        }
    }

    /**
     * The page id is the class's simple name, so every instance of one fragment class reports
     * under the same id. Any Throwable from tracking is logged rather than thrown to the lifecycle
     * caller.
     */
    public static void onPause(Fragment fragment) {
        try {
            if (tjj != null) {
                String uuid = fragment.getClass().getSimpleName();
                tjj.onPagePause(uuid, createAttachment(null));
            }
        } catch (Throwable t) {
            Log.e("Tracker", t.getMessage(), t);
        }
    }

    public static void onResume(Fragment fragment) {
        try {
            if (tjj != null) {
                String uuid = fragment.getClass().getSimpleName();
                tjj.onPageCreate(uuid, "", createAttachment(null));
            }
        } catch (Throwable t) {
            Log.e("Tracker", t.getMessage(), t);
        }
    }

    /**
     * Unlike the fragment overloads, this one lets exceptions reach the caller.
     */
    public static void onResume(Activity activity) {
        if (tjj != null) {
            String uuid = activity.getClass().getSimpleName();
            tjj.onPageCreate(uuid, "", createAttachment(null));
        }
    }

    public static void onPause(Activity activity) {
        if (tjj != null) {
            String uuid = activity.getClass().getSimpleName();
            tjj.onPagePause(uuid, createAttachment(null));
        }
    }

    public static void init(Context context) {
        // Storing the application context keeps this static field from holding the Activity or
        // other context passed in.
        mContext = context.getApplicationContext();
        String appId = "00000000";
        String serverUrl = "https://tracking.example";
        boolean isDebug = true;
        String channelCode = JiaChannel.getChannelCode();
        tjj = TJJ.create(mContext, appId, serverUrl, isDebug, 10000L, 50L);
        tjj.setChannel(channelCode);
    }

    public static ITJJ getTjjInfo(){
        return tjj;
    }

    public static void setOaid(String oaid){
        tjj.setOaid(oaid);
    }

    public static void setDeviceId(String deviceId){
        tjj.setDeviceId(deviceId);
    }

    public static void setUserId(String userId){
        tjj.setUserId(userId);
    }

    public static void onPageCreate(Fragment fragment) {

    }

    public static void onPageCreate(Activity activity) {

    }

    public static void setCityTag(String cityId) {
        tjj.setCityTag(cityId);
    }
}
