/*
 * Turns the raw reply bytes into a String and hands that String to the listener on the main
 * looper.
 */
package com.selsavex.common.mricovolley;

import java.io.UnsupportedEncodingException;

/** A request for a response body as a String, decoded with the headers' charset (ISO-8859-1 if none). */
public class StringRequest extends Request<String> {
    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /** A GET request. */
    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Method 0 is GET in HurlStack's method table.
        this(0, url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Example: a Content-Type of text/html; charset=utf-8 decodes as UTF-8. With no
            // charset, ISO-8859-1 maps each byte to one char.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing the request.
            parsed = new String(response.data);
        }
        return Response.success(parsed);
    }
}
