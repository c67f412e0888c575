/*
 * Holds values that describe a user action on an object, on top of ValueMap. Setters write fixed
 * keys (action_object_id, action_object_type, action_description, app_page_id, app_page_duration)
 * and return this object so calls can be chained. Package-private getters read the first three
 * keys back, and toString prints the entries as JSON after an "Object " prefix.
 */
package com.segment.analytics;

import android.content.Context;

import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ObjectInfo<br />
 * 用户操作数据结构<br />
 */
public class ObjectInfo extends ValueMap {



    public static ObjectInfo create(Context context ) {
        // The context is not used; each instance gets its own backing map.
        return new ObjectInfo(new  Utils.NullableConcurrentHashMap<String, Object>());
    }

    private ObjectInfo(Map<String, Object> map) {
        super(map);
    }

    public ObjectInfo() {
        super();
    }

    ObjectInfo unmodifiableCopy() {
        // Snapshot copy wrapped read-only; later writes to this object do not reach it.
        return new ObjectInfo(Collections.unmodifiableMap(new LinkedHashMap<>(this)));
    }

    public ObjectInfo putObjectId(String object_id) {
        return putValue("action_object_id", object_id);
    }

    String objectId() {
        return getString("action_object_id");
    }

    public ObjectInfo putEntity(String entity) {
        return putValue("action_object_type", entity);
    }

    String entity() {
        return getString("action_object_type");
    }

    public ObjectInfo putAction(String action) {
        return putValue("action_description", action);
    }

    String action() {
        return getString("action_description");
    }

    public ObjectInfo putAppPageId(String app_page_id) {
        return putValue("app_page_id", app_page_id);
    }

    /**
     * The duration is stored as the string given, without parsing.
     */
    public ObjectInfo putPageDurtion(String durtion) {
        return putValue("app_page_duration", durtion);
    }

    /**
     * Narrows the return type so the setters above can return ObjectInfo directly.
     */
    @Override public ObjectInfo putValue(String key, Object value) {
        super.putValue(key, value);
        return this;
    }

    @Override public String toString() {
        return "Object " + new JSONObject(this).toString();
    }
}
