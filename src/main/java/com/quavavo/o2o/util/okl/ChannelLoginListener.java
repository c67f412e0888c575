package com.quavavo.o2o.util.okl;

/**
 * The end of a carrier one-key login: code 0 success with its data, 1 failure, 2 cancelled,
 * 3 the user chose another number.
 */
public interface ChannelLoginListener<T> {
    void loginResult(int code, String msg, T data);
}
