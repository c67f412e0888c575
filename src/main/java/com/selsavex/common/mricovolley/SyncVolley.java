/*
 * Runs a request on the calling thread and delivers the parsed result or error back to the
 * request.
 */
package com.selsavex.common.mricovolley;

public class SyncVolley {
    private BasicNetwork network=new BasicNetwork(new HurlStack());

    public <T> void execute(Request<T> request) {
        try {
            Response<T> response = request.parseNetworkResponse(network.performRequest(request));
            if (response.isSuccess()) {
                request.deliverResponse(response.result);
            } else {
                request.deliverError(response.error);
            }
        } catch (VolleyError e) {
            request.deliverError(e);
        }
    }
}
