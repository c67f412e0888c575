package com.selsavex.tjj;

/**
 * Both calls return at once and report the status later through the callback.
 */
public interface IUrlStack {

    void get(String url, CallBack callBack);

    void postJson(String url, String json, CallBack callBack);

    interface CallBack {
        /**
         * @param response http status. &lt;0 means Failure.
         */
        void onJobDone(int response);
    }
}
