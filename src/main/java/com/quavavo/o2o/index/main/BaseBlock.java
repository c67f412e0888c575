/*
 * Gives page sections a broadcast receiver that builds its intent filter from a model name and
 * position ids, registers with the local broadcast manager in onCreate and unregisters in
 * onDestroy. Each received action is routed to a hook method. Ad broadcasts form a session: start
 * records the session id and empties the map, each load carrying that id stores the ad under its
 * position id, and finish hands the collected map to onAdBlocksLoaded. Subclasses override the
 * protected hooks; the lifecycle methods here do nothing.
 */
package com.quavavo.o2o.index.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.main.model.Advertising;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseBlock<K> extends BroadcastReceiver {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * Id of the ad session being collected, or null between sessions; loads and finishes with any
     * other id are ignored.
     */
    private volatile String sessionId;
    private LocalBroadcastManager broadcastManager;
    /**
     * Exists only when position ids are given; the ad actions are registered only in that case, so
     * the ad handlers never run while this is null.
     */
    private Map<String, Advertising> adsMap;
    private IntentFilter intentFilter;

    public BaseBlock(Context ctx, String modelName, String... pos_id) {
        mContext = ctx;
        broadcastManager = LocalBroadcastManager.getInstance(mContext);
        intentFilter = new IntentFilter("com.selsavex.decoration.action.city_change");
        intentFilter.addAction("com.selsavex.decoration.action.home_locate_finish");
        // Each position id gets its own load action with a ":" suffix, so a block receives only
        // ads for its own positions, e.g. id "banner" matches "...ad_block_load:banner".
        if (pos_id != null && pos_id.length > 0) {
            adsMap = Collections.synchronizedMap(new HashMap<String, Advertising>());
            intentFilter.addAction("com.selsavex.decoration.ad_block_start");
            for (String id : pos_id) {
                intentFilter.addAction("com.selsavex.decoration.ad_block_load:" + id);
            }
            intentFilter.addAction("com.selsavex.decoration.ad_block_finish");
        }
        if (!TextUtils.isEmpty(modelName)) {
            intentFilter.addAction("com.selsavex.decoration.cms_block_start");
            // The load action for CMS content uses the "cmd_block_load" spelling, which must match
            // the prefix test in onReceive.
            intentFilter.addAction("com.selsavex.decoration.cmd_block_load:" + modelName);
            intentFilter.addAction("com.selsavex.decoration.cms_block_finish");
        }

    }

    public void updateLayout(K data) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onCreate() {
        broadcastManager.registerReceiver(this, intentFilter);
    }

    public void onDestroy() {
        broadcastManager.unregisterReceiver(this);
    }

    public void onRefresh(Bundle b) {

    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            if ("com.selsavex.decoration.ad_block_start".equals(action)) {
                onAdBlockStart(intent.getStringExtra("EXTRA_ADS_SID"));
            } else if ("com.selsavex.decoration.cms_block_start".equals(action)) {
                onCMSBlockStart();
            } else if (action.startsWith("com.selsavex.decoration.ad_block_load")) {
                Advertising ads = intent.getParcelableExtra("EXTRA_AD_BLOCK");
                if (ads != null) {
                    onAdBlockLoaded(ads, intent.getStringExtra("EXTRA_ADS_SID"));
                }
            } else if ("com.selsavex.decoration.ad_block_finish".equals(action)) {
                onAdBlockProcessFinish(intent.getStringExtra("EXTRA_ADS_SID"));
            } else if ("com.selsavex.decoration.action.city_change".equals(action)) {
                onCityChanged(intent.getStringExtra("NEW_CITY_TAG"));
            } else if (action.startsWith("com.selsavex.decoration.cmd_block_load")) {
                onCMSBlockLoad(intent
                        .getStringExtra("EXTRA_BLOCK_KEY"), intent
                        .getStringExtra("EXTRA_CMS_CONTENT"));
            } else if ("com.selsavex.decoration.cms_block_finish".equals(action)) {
                onCMSBlockFinish();
            } else if ("com.selsavex.decoration.action.home_locate_finish".equals(action)) {
                onHomeLocateFinish();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Starting a session drops ads left from any earlier unfinished session.
     */
    private synchronized void onAdBlockStart(String sessionId) {
        this.sessionId = sessionId;
        adsMap.clear();
    }

    // Only ads belonging to the current session are collected
    private synchronized void onAdBlockLoaded(Advertising ads, String sessionId) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            adsMap.put(ads.getPos_id(), ads);
        }
    }

    /**
     * Example: start "s1", load pos "a" with "s1", load pos "b" with "s0", finish "s1" delivers a
     * map holding only "a".
     */
    private synchronized void onAdBlockProcessFinish(String sessionId) {
        if (sessionId != null && sessionId.equals(this.sessionId)) {
            // Measures thread CPU time spent in the subclass callback, not wall-clock time.
            long start = SystemClock.currentThreadTimeMillis();
            onAdBlocksLoaded(adsMap);
            Log.d(TAG, "ADS COST:" + (SystemClock.currentThreadTimeMillis() - start));
            // The map is emptied right after the callback returns, so a subclass that keeps the
            // reference later sees it empty and must copy what it needs.
            adsMap.clear();
            // Clearing the id makes late loads from the finished session fall through the equality
            // check.
            this.sessionId = null;
        }
    }

    protected synchronized void onCMSBlockStart() {

    }

    protected synchronized void onCMSBlockLoad(String dataKey, String cmsContent) {

    }

    protected synchronized void onCityChanged(String cityTag) {

    }

    protected synchronized void onAdBlocksLoaded(Map<String, Advertising> adsMap) {

    }

    protected synchronized void onCMSBlockFinish() {

    }

    protected synchronized void onHomeLocateFinish() {

    }
}
