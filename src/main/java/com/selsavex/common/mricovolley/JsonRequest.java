/*
 * Extends Request with a success listener and a JSON body encoded as UTF-8, and leaves parsing to
 * subclasses. A null body string makes getBody return null, so HurlStack sends no body.
 */
package com.selsavex.common.mricovolley;

import java.nio.charset.StandardCharsets;

/** A request with a JSON body (sent as UTF-8) whose response is parsed by the subclass. */
public abstract class JsonRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener, a parsed result is silently dropped.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
    }
}
