/*
 * Holds button-interaction values as a ValueMap; putValue returns this ButtonInfo so calls can be
 * chained, and toString prints the entries as JSON after a "Button " prefix.
 */
package com.segment.analytics;

import android.content.Context;

import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * ButtonInfo<br />
 * 用户操作数据结构<br />
 */
public class ButtonInfo extends ValueMap {



    public static ButtonInfo create(Context context ) {
        // The context is not used; the map is backed by a Utils.NullableConcurrentHashMap.
        return new ButtonInfo(new Utils.NullableConcurrentHashMap<String, Object>());
    }

    private ButtonInfo(Map<String, Object> map) {
        super(map);
    }

    public ButtonInfo() {
        super();
    }

    ButtonInfo unmodifiableCopy() {
        // Copies the entries into a LinkedHashMap wrapped read-only, so later changes to this
        // object do not reach the copy.
        return new ButtonInfo(Collections.unmodifiableMap(new LinkedHashMap<>(this)));
    }


    @Override public ButtonInfo putValue(String key, Object value) {
        super.putValue(key, value);
        return this;
    }

    @Override public String toString() {
        return "Button " + new JSONObject(this).toString();
    }



}
