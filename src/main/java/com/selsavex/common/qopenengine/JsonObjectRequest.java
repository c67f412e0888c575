/*
 * Sends either a pre-encoded form body by POST or a JSONObject body, and parses the reply as one
 * JSONObject. The constructor chosen fixes mFormBody, which only switches the Content-Type sent;
 * JsonRequest supplies the body bytes in both cases. Headers gathered with addHeader are the ones
 * HurlStack sends.
 */
package com.selsavex.common.qopenengine;

import com.selsavex.common.mricovolley.HttpHeaderParser;
import com.selsavex.common.mricovolley.JsonRequest;
import com.selsavex.common.mricovolley.NetworkResponse;
import com.selsavex.common.mricovolley.ParseError;
import com.selsavex.common.mricovolley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose response is a JSONObject.
 */
public class JsonObjectRequest extends JsonRequest<JSONObject> {
    private final Map<String, String> mHeaderMap = new HashMap<>();
    /**
     * True only for the form constructor, where it picks the form content type over JSON's.
     */
    private final boolean mFormBody;

    /**
     * POST of an already url-encoded form body.
     */
    public JsonObjectRequest(String url, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(1, url, body, listener, errorListener);
        mFormBody = true;
    }

    /**
     * method 0: GET (body null), 1: POST with a JSON body.
     */
    public JsonObjectRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null JSONObject gives a null body, so a GET sends none.
        super(method, url, body == null ? null : body.toString(), listener, errorListener);
        mFormBody = false;
    }

    public void addHeader(Map<String, String> headers) {
        if (headers != null) {
            // Calls add up. A key passed again takes the newest value.
            mHeaderMap.putAll(headers);
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so later addHeader calls show through it.
        return mHeaderMap;
    }

    @Override
    public String getBodyContentType() {
        return mFormBody ? "application/x-www-form-urlencoded; charset=UTF-8" : super.getBodyContentType();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The default charset here is utf-8, unlike StringRequest's ISO-8859-1. A reply that
            // is not a single JSON object becomes a ParseError for the error listener.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
