/*
 * Business-level status returned with a response, which fastjson binds under the annotated keys.
 */
package com.selsavex.common.qopenengine;

import com.alibaba.fastjson.annotation.JSONField;

public class BusinessResult {
    @JSONField(name = "statusCode")
    public int statusCode = 0;
    @JSONField(name = "cache")
    public boolean cache;
    @JSONField(name = "msg")
    public String msg;
    @JSONField(name = "costTime")
    public int costTime;

    /**
     * Both 0 and 200 count as success, and because statusCode starts at 0, an object with no
     * status set reports success.
     */
    public boolean success() {
        return statusCode == 0 || statusCode == 200;
    }

    @Override
    public String toString() {
        return "BusinessResult{" +
                "statusCode=" + statusCode +
                ", cache=" + cache +
                ", msg='" + msg + '\'' +
                ", costTime=" + costTime +
                '}';
    }
}
