/*
 * Base callback with empty handlers, so a subclass overrides only the responses or errors it
 * needs.
 */
package com.quavavo.o2o.listener;

import com.quavavo.o2o.model.ErrorCode;

import org.json.JSONObject;

public class DefaultListener {
    public void onResponse(String response) {
    }

    public void onError(ErrorCode errorCode) {}


    public void onResponse(JSONObject response) {}
}
