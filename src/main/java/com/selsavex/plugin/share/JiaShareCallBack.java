/*
 * Receives one share's outcome; ShareHandler picks the method from the response status.
 */
package com.selsavex.plugin.share;

public interface JiaShareCallBack {
    void onShareSuccess(JiaShareResponse response);

    void onShareFail(JiaShareResponse response);

    void onShareCancel(JiaShareResponse response);
}
