package com.quavavo.o2o.onkeylogin;

import java.io.IOException;

/**
 * Thrown by the client when a request that may not come from the cache finds no network.
 */
public class NoNetworkException extends IOException {
    public NoNetworkException() {
        super("no network");
    }
}
