package com.selsavex.common.mricovolley;

import java.io.IOException;
import java.net.SocketTimeoutException;

/** Runs a request over the stack and turns failures into VolleyErrors. */
public class BasicNetwork {
    private final HurlStack mHttpStack;

    public BasicNetwork(HurlStack httpStack) {
        mHttpStack = httpStack;
    }

    /** Returns a 2xx response; other statuses throw a ServerError holding the response. */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = mHttpStack.performRequest(request);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (IOException e) {
            throw new NetworkError(e);
        }
        if (response.statusCode < 200 || response.statusCode > 299) {
            throw new ServerError(response);
        }
        return response;
    }
}
