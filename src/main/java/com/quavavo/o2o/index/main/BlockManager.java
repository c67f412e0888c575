/*
 * Tracks page blocks by key through weak references and forwards lifecycle and refresh calls to
 * each live block by posting them to the main looper, pruning entries whose block has been garbage
 * collected. The manager never keeps a block alive, so the caller must hold a strong reference or
 * the entry disappears on the next lifecycle call. Static helpers send the three ad-session
 * broadcasts that BaseBlock receives: a start, one load per ad, and a finish, all carrying the
 * same session id.
 */
package com.quavavo.o2o.index.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.main.model.Advertising;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class BlockManager {

    private static final String TAG = BlockManager.class.getSimpleName();

    /**
     * Weak values let blocks be collected without explicit removal; a cleared reference is pruned
     * on the next lifecycle call.
     */
    private HashMap<String, WeakReference<? extends BaseBlock>> blocks = new HashMap<>();
    /**
     * All forwarded calls run on the main thread regardless of which thread calls the manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void onResume() {
        // Keys of collected blocks are gathered first and removed after the loop, because removing
        // from the map while iterating its entry set would throw a
        // ConcurrentModificationException.
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get();
            if (block != null) {
                // The posted runnable holds a strong reference to the block until it runs, so a
                // block found live here is still called even if its weak reference clears
                // meanwhile.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onResume();
                    }
                });
            } else {
                list.add(entry.getKey());
            }
        }
        for (String k : list) {
            blocks.remove(k);
        }
    }

    public void onPause() {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get();
            if (block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onPause();
                    }
                });
            } else {
                list.add(entry.getKey());
            }
        }
        for (String k : list) {
            blocks.remove(k);
        }
    }


    public void onCreate() {
        // Only the loop and posting are timed; the posted onCreate calls run later and are not
        // included in the logged figure.
        long start = SystemClock.currentThreadTimeMillis();
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get();
            if (block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onCreate();
                    }
                });
            } else {
                list.add(entry.getKey());
            }
        }
        for (String k : list) {
            blocks.remove(k);
        }
        Log.d(TAG, "onCreate:" + (SystemClock.currentThreadTimeMillis() - start));
    }

    public void onDestroy() {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get();
            // Unlike addBlock, destruction here is posted, so receivers stay registered until the
            // main looper runs each task.
            if (block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onDestroy();
                    }
                });
            } else {
                list.add(entry.getKey());
            }
        }
        for (String k : list) {
            blocks.remove(k);
        }
    }

    /**
     * The same Bundle instance is passed to every block.
     */
    public void onRefresh(final Bundle extras) {
        ArrayList<String> list = new ArrayList<>();
        for (Map.Entry<String, WeakReference<? extends BaseBlock>> entry : blocks.entrySet()) {
            final BaseBlock block = entry.getValue().get();
            if (block != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        block.onRefresh(extras);
                    }
                });
            } else {
                list.add(entry.getKey());
            }
        }
        for (String k : list) {
            blocks.remove(k);
        }
    }

    // A block registered under an existing key replaces and destroys the previous one
    public void addBlock(String key, BaseBlock block) {
        WeakReference<? extends BaseBlock> ref = blocks.get(key);
        if (ref != null) {
            BaseBlock replaced = ref.get();
            if (replaced != null) {
                // The replaced block is destroyed synchronously on the calling thread,
                // unregistering its receiver before the new block takes the key.
                replaced.onDestroy();
            }
        }
        // The new block is not created or registered here; it receives onCreate only on the next
        // manager onCreate call.
        blocks.put(key, new WeakReference<BaseBlock>(block));
    }

    public static void broadBlockStart(Context ctx, String sessionId) {
        Intent intent = new Intent("com.selsavex.decoration.ad_block_start");
        intent.putExtra("EXTRA_ADS_SID", sessionId);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public static void broadBlockLoaded(Context ctx, String sessionId, Advertising ads) {
        // The position id becomes the action suffix, so only blocks constructed with that id
        // receive the ad; e.g. pos "banner" reaches blocks that registered "banner".
        Intent intent = new Intent("com.selsavex.decoration.ad_block_load:" + ads.getPos_id());
        intent.putExtra("EXTRA_AD_BLOCK", ads);
        intent.putExtra("EXTRA_ADS_SID", sessionId);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * Must be sent with the same session id as the start for blocks to deliver their collected
     * ads.
     */
    public static void broadBlockFinish(Context ctx, String sessionId) {
        Intent intent = new Intent("com.selsavex.decoration.ad_block_finish");
        intent.putExtra("EXTRA_ADS_SID", sessionId);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }
}
