package com.selsavex.common.mricovolley;

import java.util.Collections;
import java.util.Map;

/**
 * Base class for all network requests.
 *
 * @param <T> The type of parsed response this request expects.
 */
public abstract class Request<T> {
    /** method 0: GET, 1: POST, 2: PUT, 3: DELETE */
    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private int mTimeoutMs = 2500;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getTimeoutMs() {
        return mTimeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        mTimeoutMs = timeoutMs;
    }

    /** Extra HTTP headers of this request. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /** The raw POST or PUT body, or null for none. */
    public byte[] getBody() throws AuthFailureError {
        return null;
    }

    /** Parses the response on a worker thread. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Delivers the parsed response to the listener. */
    protected abstract void deliverResponse(T response);

    /** Delivers the error to the ErrorListener, if there is one. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
