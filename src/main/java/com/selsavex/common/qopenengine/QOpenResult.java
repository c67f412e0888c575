/*
 * Collects what is known about one call: the parsed result, response code and metadata, raw text
 * and JSON, optional captcha and data, timing, final URL, any thrown error and the auth info.
 */
package com.selsavex.common.qopenengine;

import org.json.JSONObject;

/**
 * 表示QOPEN返回的结果
 */
public class QOpenResult<T> {
    public T result;
    public long timestamp;
    /**响应码,0或200表示成功*/
    public int responseCode = -105;
    public String responseDescription;
    public String encryptMethod;
    public String signMethod;
    public BusinessResult businessResult;
    public String rawResponse;
    public JSONObject rawJsonObject;
    /**如果有验证码,会有这个字段*/
    public Captcha captcha;
    /**如果有应答数据,会有数据*/
    public String data;

    /**
     * 请求开始时间,用于统计
     */
    public long startTime;
    /**
     * 请求结束时间,用于统计
     */
    public long endTime;

    /**
     * 最终请求的URL
     */
    public String url;

    public Throwable throwable;
    public AuthInfo authInfo;

    public boolean success() {
        return responseCode == 0 || responseCode == 200;
    }

    /**
     * Unit is whatever the caller stored, and a missing start or end time gives a meaningless or
     * negative value.
     */
    public long cost() {
        return endTime - startTime;
    }

    /**
     * Lists every field except captcha and authInfo.
     */
    @Override
    public String toString() {
        return "QOpenResult{" +
                "result=" + result +
                ", timestamp=" + timestamp +
                ", responseCode=" + responseCode +
                ", responseDescription='" + responseDescription + '\'' +
                ", encryptMethod='" + encryptMethod + '\'' +
                ", signMethod='" + signMethod + '\'' +
                ", businessResult=" + businessResult +
                ", rawResponse='" + rawResponse + '\'' +
                ", rawJsonObject=" + rawJsonObject +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", url='" + url + '\'' +
                ", data='" + data + '\'' +
                ", throwable=" + throwable +
                '}';
    }
}
