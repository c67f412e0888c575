/*
 * Holds user values as a chainable ValueMap: putUserId and putUserRole write user_id and
 * user_role, package-private getters read them back, and toString prints the entries as JSON after
 * a "User " prefix.
 */
package com.segment.analytics;

import android.content.Context;

import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * UserInfo<br />
 * 用户操作数据记录<br />
 */
public class UserInfo extends ValueMap {


    public static UserInfo create(Context context ) {
        // The context is not used; each instance gets its own backing map.
        return new UserInfo(new Utils.NullableConcurrentHashMap<String, Object>());
    }

    private UserInfo(Map<String, Object> map) {
        super(map);
    }

    public UserInfo() {
        super();
    }

    UserInfo unmodifiableCopy() {
        // Read-only snapshot of the current entries.
        return new UserInfo(Collections.unmodifiableMap(new LinkedHashMap<>(this)));
    }

    public UserInfo putUserId(String userId) {
        return putValue("user_id", userId);
    }

    String userId() {
        return getString("user_id");
    }

    public UserInfo putUserRole(String userRole) {
        return putValue("user_role", userRole);
    }

    String userRole() {
        return getString("user_role");
    }

    /**
     * Returns this UserInfo so the setters can be chained.
     */
    @Override public UserInfo putValue(String key, Object value) {
        super.putValue(key, value);
        return this;
    }

    @Override public String toString() {
        return "User " + new JSONObject(this).toString();
    }

}
