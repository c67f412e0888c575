/*
 * Unchecked exception wrapping a cause, with no stack trace of its own captured.
 */
package com.selsavex.common.mricovolley.url;

public class RuntimeMalformedURLException extends RuntimeException {
    public RuntimeMalformedURLException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public Throwable fillInStackTrace() {
        return null;
    }
}
