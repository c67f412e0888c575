/*
 * Loads the app's JSON config, first from the cached appconfig.json in the files directory and
 * then from the network. It stores each top-level entry as a string in a shared map and pushes the
 * "menu" and "onlineParams" entries to DynamicMenuProvider and OnlineParams. startAppConfigTask
 * runs this as a chain of Promise stages. updateMemoryCache and getConfig share one read-write
 * lock over the map. A successful fetch rewrites the cache file and records the fetch time in
 * Settings.
 */
package com.quavavo.o2o.common.remoteconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.selsavex.common.mricovolley.Response;
import com.selsavex.common.mricovolley.StringRequest;
import com.selsavex.common.mricovolley.VolleyError;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.util.IoUtil;
import com.quavavo.o2o.ui.common.DynamicMenuProvider;

import info.zenrovik.promise.Func;
import info.zenrovik.promise.Promise;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigManager {
    private static HashMap<String, String> configs = new HashMap<String, String>();
    private static final ReentrantReadWriteLock locker = new ReentrantReadWriteLock();

    /**
     * callback runs right away when the last fetch was recent. Otherwise it is left to the success
     * stage or the error stage.
     */
    public static void startAppConfigTask(final Context context, final Runnable callback) {
        long now = System.currentTimeMillis();
        // The window is 120000 ms. If the saved time is 60 s old, 60000 < 120000 and calledEarly
        // is true. With no saved time, the default of 0 gives a huge difference, so calledEarly is
        // false.
        final boolean calledEarly = now - Settings.readLong("REMOTE_CONFIG_TS", 0L) < 1000 * 60 * 2;
        if (calledEarly) {
            callback.run();
        }

        new Promise<Void, Void>()
                .then(new Func<Void, Void>() {
                    @Override
                    public Void run(Void aVoid, SparseArray<Object> params) {
                        Log.d("RCM", "load local config file");
                        // This applies the file written by the save stage on an earlier run, so
                        // menus and params have values before the network replies. A missing file
                        // is skipped, and an unreadable file is only logged.
                        File file = new File(context.getFilesDir(), "appconfig.json");
                        if (file.exists()) {
                            FileInputStream fis = null;
                            try {
                                fis = new FileInputStream(file);
                                JSONObject json = new JSONObject(new String(IoUtil.readAll(fis)));
                                // The map must be filled before the getConfig calls below can
                                // return the cached values.
                                RemoteConfigManager.updateMemoryCache(json);
                                Log.d("RCM", "update DynamicMenu & OnlineParams with cached config file");
                                DynamicMenuProvider.update(RemoteConfigManager.getConfig("menu"));
                                OnlineParams.update(RemoteConfigManager.getConfig("onlineParams"));
                            } catch (Exception e) {
                                Log.e("RCM", e.getMessage(), e);
                            } finally {
                                IoUtil.safeClose(fis);
                            }
                        }
                        return null;
                    }
                })
                .then(new Func<Void, String>() {
                    @Override
                    public String run(Void p, SparseArray<Object> context) {
                        Log.d("RCM", "load remote config file");
                        // The one-element array lets the anonymous listener hand its result back.
                        // It stays null if the listener never sets it.
                        final String[] rel = new String[]{null};
                        QOPENService.executeSync(new StringRequest(UrlProvider.canonicalScheme("http://appconfig.example/config.json"), new Response.Listener<String>() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // This undoes a Latin-1 decoding of UTF-8 bytes. For example,
                                    // "é" arrives as "Ã©", becomes the bytes C3 A9 again, and
                                    // decodes back to "é". If re-decoding throws, the raw response
                                    // is kept.
                                    String str = new String(response.getBytes(Charset.forName("ISO-8859-1")), Charset.forName("UTF-8"));
                                    rel[0] = str;
                                } catch (Exception e) {
                                    rel[0] = response;
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                throw new RuntimeException(error.getMessage());
                            }
                        }));
                        return rel[0];
                    }
                })
                .then(new Func<String, JSONObject>() {
                    @Override
                    public JSONObject run(String p, SparseArray<Object> params) {
                        Log.d("RCM", "parse & save remote config file");
                        JSONObject json = null;
                        try {
                            // Parsing happens before writing, so text that isn't a JSON object
                            // throws here and never overwrites the cache file.
                            json = new JSONObject(p);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }

                        File file = new File(context.getFilesDir(), "appconfig.json");
                        FileWriter fw = null;
                        try {
                            fw = new FileWriter(file);
                            fw.write(p);
                            fw.flush();
                        } catch (IOException e) {
                            Log.e("RCM", e.getMessage(), e);
                        } finally {
                            IoUtil.safeClose(fw);
                        }

                        return json;
                    }
                })
                .then(new Func<JSONObject, Void>() {
                    @Override
                    public Void run(JSONObject jsonObject, SparseArray<Object> context) {
                        Log.d("RCM", "remote config file load done.");
                        RemoteConfigManager.updateMemoryCache(jsonObject);
                        // The timestamp is saved only after a successful fetch, so after a failure
                        // the next call isn't treated as early.
                        Settings.saveLong("REMOTE_CONFIG_TS", System.currentTimeMillis());
                        // Skipped when the callback already ran at the start of
                        // startAppConfigTask.
                        if (!calledEarly) {
                            callback.run();
                        }
                        return null;
                    }
                })
                .then(new Func<Void, Void>() {
                    @Override
                    public Void run(Void aVoid, SparseArray<Object> context) {
                        Log.d("RCM", "update DynamicMenu & OnlineParams");
                        // Repeats the consumer updates with the fresh values that are now in the
                        // map.
                        DynamicMenuProvider.update(RemoteConfigManager.getConfig("menu"));
                        OnlineParams.update(RemoteConfigManager.getConfig("onlineParams"));
                        return null;
                    }
                })
                .error(new Func<Throwable, Void>() {
                    @Override
                    public Void run(Throwable throwable, SparseArray<Object> context) {
                        Log.e("RCM", throwable.getMessage(), throwable);
                        // Lets the caller go on with whatever config is already in memory when a
                        // stage fails.
                        if (!calledEarly) {
                            callback.run();
                        }
                        return null;
                    }
                })
                .done();
    }

    /**
     * Replaces the whole map, so keys missing from the new config are gone afterwards. optString
     * turns nested objects and arrays into their JSON text, which is how "menu" and "onlineParams"
     * reach their consumers as strings.
     */
    private static void updateMemoryCache(JSONObject json) {
        try {
            locker.writeLock().lock();
            configs.clear();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String p = keys.next();
                configs.put(p, json.optString(p));
            }
        } finally {
            locker.writeLock().unlock();
        }
    }

    /**
     * Returns null for a key the last loaded config lacked, or before any config has loaded.
     */
    public static String getConfig(String key) {
        try {
            locker.readLock().lock();
            return configs.get(key);
        } finally {
            locker.readLock().unlock();
        }
    }
}
