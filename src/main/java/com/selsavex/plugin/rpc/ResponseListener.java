/*
 * A single callback that receives the result of an asynchronous call, typed by T.
 */
package com.selsavex.plugin.rpc;

public interface ResponseListener<T> {
    void onResponse(T response);
}
