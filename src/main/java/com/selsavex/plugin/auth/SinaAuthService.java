/*
 * Fetches a Weibo user's profile from the users/show endpoint with RpcEngine.get. It reports
 * through DataListener: onStart before the request, onComplete with the parsed JSON when the
 * status is 200, and onError otherwise.
 */
package com.selsavex.plugin.auth;

import android.util.Log;

import com.selsavex.plugin.rpc.Response;
import com.selsavex.plugin.rpc.ResponseListener;
import com.selsavex.plugin.rpc.RpcEngine;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaAuthService {
    private static final String TAG = "SinaAuthService";

    public synchronized void getUserInfo(final String uid, final String accessToken,
                                         final DataListener listener) {
        // Called with no null check, so the listener must not be null even though later calls
        // check for null.
        listener.onStart();
        // The token and uid are placed into the query string exactly as given.
        String uri = String.format("https://api.weibo.com/2/users/show.json?" +
                "access_token=%s&uid=%s", accessToken, uid);
        RpcEngine.get(uri, new ResponseListener<Response>() {

            @Override public void onResponse(Response res) {
                try {
                    // Any other status passes res.message to onError.
                    if (res.statusCode == 200) {
                        if (listener != null) {
                            try {
                                // A body that is not valid JSON leads to onError with the parser's
                                // message.
                                JSONObject json = new JSONObject(res.result);
                                listener.onComplete(200, json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(TAG, e.getMessage(), e);
                                inMainThreadError(e.getMessage(), listener);
                            }
                        }
                    } else {
                        inMainThreadError(res.message, listener);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e(TAG, throwable.getMessage(), throwable);
                    inMainThreadError(throwable.getMessage(), listener);
                }
            }
        });
    }

    /**
     * Calls onError directly on whichever thread runs it, and ignores a null listener.
     */
    private void inMainThreadError(final String msg, final DataListener listener) {
        if (listener != null) {
            listener.onError(msg);
        }
    }

    public interface DataListener {
        public void onStart();

        public void onError(String msg);

        public void onComplete(int statusCode, JSONObject res);
    }
}
