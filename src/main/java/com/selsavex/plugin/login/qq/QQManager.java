/*
 * Lazily creates one process-wide Tencent SDK instance on the first getInstance call, under a
 * class lock, so every caller such as QQLogin shares it.
 */
package com.selsavex.plugin.login.qq;

import com.quavavo.o2o.JiaApplication;
import com.tencent.tauth.Tencent;

public class QQManager {

    private Tencent mTencent;

    private static QQManager sInstance;

    private QQManager() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", JiaApplication.getInstance().getApplicationContext());
    }

    public static QQManager getInstance() {
        synchronized (QQManager.class) {
            if (sInstance == null) {
                sInstance = new QQManager();
            }
        }
        return sInstance;
    }

    public Tencent getTencent() {
        return mTencent;
    }

}
