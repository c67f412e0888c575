/*
 * Carries the app key, device ID and session ID. Fastjson maps the fields by their annotated
 * names, while toString writes a separate JSON object of its own.
 */
package com.selsavex.common.qopenengine;

import com.alibaba.fastjson.annotation.JSONField;
import com.selsavex.common.qopenengine.json.JsonWriter;

import java.io.IOException;

public class AuthInfo {
    @JSONField(name = "appKey")
    public String appKey;
    @JSONField(name = "deviceId")
    public String deviceId;
    @JSONField(name = "sessionId")
    public String sessionId;

    public AuthInfo() {
    }

    public AuthInfo(String appKey, String deviceId,String sessionId) {
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
    }

    /**
     * Leaves sessionId null for callers that have no session.
     */
    public AuthInfo(String appKey, String deviceId) {
        this.appKey = appKey;
        this.deviceId = deviceId;
    }

    /**
     * The keys written here are all lowercase, unlike the annotated names, and an IOException from
     * the writer makes this return null.
     */
    @Override
    public String toString() {
        try {
            return new JsonWriter().beginObject().name("appkey").value(appKey).name("sessionid").value(sessionId).name("deviceid").value(deviceId).endObject().getWriter().toString();
        } catch (IOException e) {

        }
        return null;
    }
}
