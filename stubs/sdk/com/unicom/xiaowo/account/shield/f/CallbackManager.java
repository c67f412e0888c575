// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. Links the SDK to its open login page.
package com.unicom.xiaowo.account.shield.f;

public final class CallbackManager {
    public interface ActivityCallback {
        void onFinish();

        void onStopLoading();
    }

    private static final CallbackManager INSTANCE = new CallbackManager();
    private ActivityCallback activityCallback;

    public static CallbackManager getInstance() {
        return INSTANCE;
    }

    public void setActivityCallback(ActivityCallback callback) {
        activityCallback = callback;
    }

    public void finishPage() {
        if (activityCallback != null) {
            activityCallback.onFinish();
            activityCallback = null;
        }
    }

    public void stopLoading() {
        if (activityCallback != null) {
            activityCallback.onStopLoading();
        }
    }
}
