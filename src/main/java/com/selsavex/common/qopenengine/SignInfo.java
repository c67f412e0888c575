/*
 * Holds a server-issued salt and key pair with a lifetime in seconds, read from JSON by fastjson
 * and written back as JSON, and decides whether it is still usable.
 */
package com.selsavex.common.qopenengine;

import com.alibaba.fastjson.JSON;
import com.selsavex.common.qopenengine.json.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;

public class SignInfo implements Serializable {
    public String salt_key;
    public String public_key;
    public String private_key;
    public long startTime = System.currentTimeMillis();
    /**
     * Lifetime in seconds, counted from startTime; -1 means it never expires.
     */
    public long expire_in = 0;

    /**
     * Safety margin, in seconds, taken off the lifetime.
     */
    private static final int NET_DELAY = 10;

    /**
     * With expire_in 3600 this becomes true once 3590 s have passed since startTime; any value
     * below 10 other than -1 counts as expired at once.
     */
    public boolean isExpire() {
        return expire_in != -1 &&
               (expire_in < NET_DELAY || (System.currentTimeMillis() - startTime) >= (expire_in - NET_DELAY) * 1000);
    }

    public Date getExpireDate(){
        return new Date(startTime + (expire_in - NET_DELAY) * 1000);
    }

    public static SignInfo parse(String result) {
        SignInfo signInfo = JSON.parseObject(result, SignInfo.class);
        // Data that is already expired gives null instead of an object.
        return signInfo.isExpire() ? null : signInfo;
    }

    @Override public String toString() {
        try {
            return new JsonWriter().
                    beginObject().
                    name("startTime").value(startTime).
                    name("expire_in").value(expire_in).
                    name("salt_key").value(salt_key).
                    name("public_key").value(public_key).
                    name("private_key").value(private_key).
                    endObject().
                    getWriter().
                    toString();
        } catch (IOException e) {
            return "";
        }
    }
}
