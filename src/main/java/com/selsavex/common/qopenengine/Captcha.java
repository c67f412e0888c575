/*
 * Immutable pair of a captcha ID and its data, both set at construction.
 */
package com.selsavex.common.qopenengine;

/**
 * 验证码封装类
 */
public class Captcha {
    /**
     * 验证码ID
     */
    public final String id;
    /**
     * 验证码数据
     */
    public final String data;

    public Captcha(String id, String data) {
        this.id = id;
        this.data = data;
    }
}
