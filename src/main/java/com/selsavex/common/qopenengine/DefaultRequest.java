/*
 * String request whose HTTP headers come from a map filled through addHeader. getHeaders returns
 * that same live map, so headers added after the call still appear in it.
 */
package com.selsavex.common.qopenengine;

import com.selsavex.common.mricovolley.AuthFailureError;
import com.selsavex.common.mricovolley.Response;
import com.selsavex.common.mricovolley.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class DefaultRequest extends StringRequest {
    private Map<String, String> mHeaderMap = new HashMap<>();

    public DefaultRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaderMap;
    }

    /**
     * Null or empty input is ignored, and a repeated key overwrites the earlier value.
     */
    public void addHeader(Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            mHeaderMap.putAll(headers);
        }
    }

}
