/*
 * Receives the outcome of a finished API call, wrapped in QOpenResult.
 */
package com.selsavex.common.qopenengine;

/**
 * 接口调用结果回调
 */
public interface ApiResultListener<T> {
    void onResult(QOpenResult<T> result);
}
