/*
 * Holds one reply in final fields: the status code, the whole body bytes, and the header map as
 * the stack built it.
 */
package com.selsavex.common.mricovolley;

import java.util.Map;

/** Data and headers returned from the network. */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
