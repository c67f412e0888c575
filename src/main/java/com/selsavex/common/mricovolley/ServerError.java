package com.selsavex.common.mricovolley;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("unused")
public class ServerError extends VolleyError {
    /**
     * Keeps the server's response for whoever handles this error.
     */
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
