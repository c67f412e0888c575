/*
 * Runs each added request on one of four pool threads, doing the network call and the parse off
 * the main thread. A VolleyError or RuntimeException becomes an error Response. A posted Runnable
 * then hands the result or error to the request on the main looper. Nothing here cancels or merges
 * requests, and add returns the same request it was given.
 */
package com.selsavex.common.mricovolley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests on worker threads and delivers their results on the main looper. */
public class RequestQueue {
    private final BasicNetwork mNetwork;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public RequestQueue(BasicNetwork network) {
        mNetwork = network;
    }

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    response = request.parseNetworkResponse(mNetwork.performRequest(request));
                } catch (VolleyError e) {
                    response = Response.error(e);
                } catch (RuntimeException e) {
                    response = Response.error(new VolleyError(e));
                }
                // Copied into a final local so the inner Runnable can capture it.
                final Response<T> delivered = response;
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delivered.isSuccess()) {
                            request.deliverResponse(delivered.result);
                        } else {
                            request.deliverError(delivered.error);
                        }
                    }
                });
            }
        });
        return request;
    }
}
