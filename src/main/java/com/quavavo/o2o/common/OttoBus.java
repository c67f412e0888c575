/*
 * Process-wide registry of subscriber objects, reached through getBus.
 */
package com.quavavo.o2o.common;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 页面事件总线：页面在创建时注册、销毁时注销
 */
public class OttoBus {
    private static final OttoBus BUS = new OttoBus();
    /**
     * Weak keys let a subscriber be dropped once it is garbage collected, even if it was never
     * unregistered.
     */
    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static OttoBus getBus() {
        return BUS;
    }

    /**
     * Synchronized, so pages may register or unregister from any thread; adding an object twice
     * keeps one entry.
     */
    public synchronized void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
