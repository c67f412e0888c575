package com.selsavex.common.qopenengine;

/**
 * 提供签名和加密用的 key, 没有时返回null
 */
public interface ISignProvider {
    SignInfo getSignInfo();
}
