/*
 * Unchecked exception carrying a message; BaseSharedPreference.setValue throws it when a value's
 * class differs from its key's class.
 */
package com.quavavo.o2o.onkeylogin.account;

public class IllegalParamException extends RuntimeException {
    public IllegalParamException(String message) {
        super(message);
    }
}
