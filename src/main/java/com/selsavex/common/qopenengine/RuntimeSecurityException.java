/*
 * Unchecked exception that wraps signing and encryption failures with an optional cause.
 */
package com.selsavex.common.qopenengine;

/**
 * 运行时安全异常
 */

public class RuntimeSecurityException extends RuntimeException {
    public RuntimeSecurityException(String detailMessage, Exception cause) {
        super(detailMessage, cause);
    }
}
