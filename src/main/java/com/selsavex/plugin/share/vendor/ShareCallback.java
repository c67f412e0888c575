/*
 * Receives the result of a share: completion, an error code with a message, or cancellation.
 */
package com.selsavex.plugin.share.vendor;

public interface ShareCallback {

    void onComplete(Object o);

    void onError(int errorCode, String errorMsg);

    void onCancel();

}
