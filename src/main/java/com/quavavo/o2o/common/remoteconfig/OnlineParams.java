/*
 * Keeps a list of regular expressions for URI paths, taken from the "nopullpages" array of a JSON
 * config string. It answers whether a URI's path matches any of them. update replaces the list
 * under the write lock and isNoPullPage scans it under the read lock, so a lookup never sees a
 * half-filled list.
 */
package com.quavavo.o2o.common.remoteconfig;

import android.net.Uri;
import android.text.TextUtils;

import com.quavavo.o2o.common.log.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineParams {
    private static final ReentrantReadWriteLock locker = new ReentrantReadWriteLock();
    private static final ArrayList<String> noPullPages = new ArrayList<>();

    public static void update(String config) {
        try {
            locker.writeLock().lock();
            JSONObject jsonObject = new JSONObject(config);
            // The list is cleared only after the JSON has parsed, so if parsing throws, the
            // previous patterns stay in place.
            noPullPages.clear();
            JSONArray nopullpages = jsonObject.optJSONArray("nopullpages");
            if (nopullpages != null && nopullpages.length() > 0) {
                for (int i = 0; i < nopullpages.length(); i++) {
                    String page = nopullpages.optString(i);
                    // Empty entries are skipped rather than stored as patterns.
                    if(TextUtils.isEmpty(page)) {
                        continue;
                    }
                    noPullPages.add(page);
                }
            }
        } catch (Exception e) {
            Log.e("OnlineParams", e.getMessage(), e);
        } finally {
            locker.writeLock().unlock();
        }
    }

    public static boolean isNoPullPage(Uri uri) {
        try {
            locker.readLock().lock();
            String path = uri.getPath();
            for (String regex : noPullPages) {
                // String.matches needs the whole path to match. For example, "/shop/.*" matches
                // "/shop/12" but not "/m/shop/12".
                if (path.matches(regex)) {
                    return true;
                }
            }
        } finally {
            locker.readLock().unlock();
        }
        // Reached when no pattern matches, including when the list is empty.
        return false;
    }
}
