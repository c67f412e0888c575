/*
 * Base checked error for the queue. networkResponse holds the reply only for the constructor that
 * takes one; the other two set it to null.
 */
package com.selsavex.common.mricovolley;

/** Exception style class encapsulating Volley errors. */
@SuppressWarnings("serial")
public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
