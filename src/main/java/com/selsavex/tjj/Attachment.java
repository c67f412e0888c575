/*
 * Holds string key/value pairs that can be merged from another instance, filtered into a read-only
 * copy, or written out as a query string with the "id" pair first. Every value is stored as a
 * String: null character sequences become "" and longs become their decimal text. Merging logs a
 * warning for each key it overwrites.
 */
package com.selsavex.tjj;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Attachment {

    /**
     * Backing map; entrySet hands out a live view of it, so changes through that view reach this
     * object.
     */
    private HashMap<String, String> data = new HashMap<>();

    public Attachment put(String key, CharSequence value) {
        data.put(key, value == null ? "" : value.toString());
        return this;
    }

    public String get(String key) {
        return data.get(key);
    }

    public Attachment put(String key, long value) {
        data.put(key, String.valueOf(value));
        return this;
    }

    public String urlEncoding() {
        // The "id" pair always leads, followed by "&" and whatever Util.urlEncoding returns for
        // the map and "id"; a missing id prints as "id=null".
        return String.format("%s=%s&%s", "id", data.get("id"), Util.urlEncoding(data, "id"));
    }

    public void putAll(Attachment attachments) {
        if (attachments != null) {
            for (Map.Entry<String, String> entry : attachments.entrySet()) {
                // An incoming value still replaces the existing one; the warning only records the
                // old and new values.
                if (data.containsKey(entry.getKey())) {
                    Log.w(
                            "TJJ",
                            "REPLACE "
                                    + entry.getKey()
                                    + " from "
                                    + data.get(entry.getKey())
                                    + " to "
                                    + entry.getValue());
                }
                data.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public Set<Map.Entry<String, String>> entrySet() {
        return data.entrySet();
    }

    /**
     * A null filter keeps every key; otherwise only keys whose filter returns true are copied, and
     * the result cannot be modified.
     */
    public Map<String, String> all(Filter<String, Boolean> filter) {
        HashMap<String, String> ret = new HashMap<>();
        for (String key : data.keySet()) {
            if (filter != null && !filter.apply(key).booleanValue()) continue;
            ret.put(key, data.get(key));
        }
        return Collections.unmodifiableMap(ret);
    }

    public interface Filter<P, K> {
        K apply(P each);
    }
}
