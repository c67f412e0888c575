package com.quavavo.o2o.onkeylogin;

import android.util.LruCache;

/**
 * Keeps the last replies of requests marked needCache, by URL (and body for POST).
 */
public class CacheManager {
    private static final CacheManager sInstance = new CacheManager();
    private final LruCache<String, String> mCache = new LruCache<>(64);

    public static CacheManager getInstance() {
        return sInstance;
    }

    public void putCache(String key, String json) {
        mCache.put(key, json);
    }
}
