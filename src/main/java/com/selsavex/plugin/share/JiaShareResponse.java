package com.selsavex.plugin.share;

import java.io.Serializable;

/**
 * The outcome sent with the "action.jia.share" broadcast: status 1 fail, 2 cancel, 3 success.
 */
public class JiaShareResponse implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
