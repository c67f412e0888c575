/*
 * Unchecked wrapper that carries an encryption failure as its cause.
 */
package com.quavavo.o2o.common.exception;

public class EncryptException extends RuntimeException {
    public EncryptException(Throwable e) {
        super(e);
    }
}
