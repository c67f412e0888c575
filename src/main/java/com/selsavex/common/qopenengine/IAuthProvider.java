/*
 * Single-method source of AuthInfo; implementations decide where it comes from.
 */
package com.selsavex.common.qopenengine;

/**
 * 提供请求的 auth_info
 */
public interface IAuthProvider {
    AuthInfo getAuthInfo();
}
