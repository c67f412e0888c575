/*
 * Mutable key-value record for one tracking event, passed from JiaTrack to StatsTrack inside a
 * Message. The named accessors wrap fixed keys of a single HashMap, and getDelegete exposes that
 * same map so it can be copied into analytics properties.
 */
package com.selsavex.android.track;

import java.util.HashMap;
import java.util.Map;

public class Properties {

    private static final String ID = "id";
    private static final String CATEGORY = "category";
    private static final String URL = "url";
    private static final String NAME = "name";
    private static final String REFERER = "referer";
    private Map<String, Object> delegete = new HashMap<String, Object>();

    Properties() {
    }

    void putId(String id) {
        delegete.put(ID, id);
    }

    /**
     * Casts the value, so a non-String id throws ClassCastException; an absent id gives null.
     */
    String getId() {
        return (String) delegete.get(ID);
    }

    void putCategory(String category) {
        delegete.put(CATEGORY, category);
    }

    String getCategory() {
        return (String) delegete.get(CATEGORY);
    }

    void putUrl(String url) {
        delegete.put(URL, url);
    }

    String getUrl() {
        return (String) delegete.get(URL);
    }

    void putName(String name) {
        delegete.put(NAME, name);
    }

    /**
     * Unlike getId, this throws NullPointerException when no name was put. getReferer behaves the
     * same way.
     */
    String getName() {
        return delegete.get(NAME).toString();
    }

    void putReferer(String referer) {
        delegete.put(REFERER, referer);
    }

    String getReferer() {
        return delegete.get(REFERER).toString();
    }


    void put(String key, Object object) {
        delegete.put(key, object);
    }

    Object get(String key) {
        return delegete.get(key);
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this record.
     */
    Map<String, Object> getDelegete() {
        return delegete;
    }
}
