/*
 * Keeps a process-wide table of menu groups keyed by pattern, filled from JSON and looked up by
 * URI. update parses each top-level JSON entry into a group, uses filterByVersion to drop menus
 * and items whose minimum version is above the running app version, and stores the group under its
 * key. getMenu builds a host[:port]path string from a URI and returns the first group whose key,
 * read as a regular expression, matches it. A read-write lock guards the shared map, so lookups
 * can run together while an update runs alone.
 */
package com.quavavo.o2o.ui.common;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.Version;
import com.quavavo.o2o.model.DynamicMenu;
import com.quavavo.o2o.model.DynamicMenuGroup;
import com.quavavo.o2o.model.DynamicMenuItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DynamicMenuProvider {
    private static final ReentrantReadWriteLock locker = new ReentrantReadWriteLock();
    private static final HashMap<String, DynamicMenuGroup> menus = new HashMap<>();

    public static void update(String json) {
        try {
            locker.writeLock().lock();
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject object = JSON.parseObject(json);
                    for (String s : object.keySet()) {
                        DynamicMenuGroup group = JSON.parseObject(object.getString(s), DynamicMenuGroup.class);
                        filterByVersion(group);
                        // An entry with an existing key is replaced, and keys missing from the new
                        // JSON keep their earlier groups, because the map is never cleared.
                        menus.put(s, group);
                    }
                } catch (Exception e) {
                    // A failure partway through leaves in place the groups this call already
                    // stored.
                    Log.e("DMP", e.getMessage(), e);
                }
            }
        } finally {
            locker.writeLock().unlock();
        }
    }

    private static void filterByVersion(DynamicMenuGroup group) {
        if (null != group.menus) {
            Iterator<DynamicMenu> iterator = group.menus.iterator();
            while (iterator.hasNext()) {
                DynamicMenu m = iterator.next();
                if (DataManager.myVersion.compare(Version.parse(m.minVersion)) < 0) {
                    iterator.remove();
                    // A menu that is removed is not scanned further, so its items are never
                    // checked.
                    continue;
                }
                if (null != m.items) {
                    Iterator<DynamicMenuItem> itemIterator = m.items.iterator();
                    while (itemIterator.hasNext()) {
                        DynamicMenuItem item = itemIterator.next();
                        if (DataManager.myVersion.compare(Version.parse(item.minVersion)) < 0) {
                            itemIterator.remove();
                        }
                    }
                }
            }
        }
    }

    public static DynamicMenuGroup getMenu(Uri uri) {
        try {
            locker.readLock().lock();
            if (null == uri) {
                return null;
            }
            // For example, a URI with host a.b, port 8080 and path /x gives "a.b:8080/x", and the
            // same URI with no explicit port gives "a.b/x".
            String key = String.format("%s%s%s", uri.getHost(), uri.getPort() == -1 ? "" : ":" + uri.getPort(), uri.getPath());
            for (String s : menus.keySet()) {
                // Each key must match the whole string. HashMap order is unspecified, so if
                // several keys match, which group is returned is not fixed.
                if (key.matches(s)) {
                    return menus.get(s);
                }
            }
            return null;
        } finally {
            locker.readLock().unlock();
        }
    }
}
