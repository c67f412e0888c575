package com.selsavex.common.mricovolley;

/** Indicates that there was a network error when performing the request. */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError(Throwable cause) {
        super(cause);
    }
}
