/*
 * Refreshes the signing key ("salt") in the background. It returns early unless QOPENService says
 * a key is needed and the network is connected, then fetches SignInfo synchronously, stores it
 * with saveKey and logs the expiry date.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.os.Bundle;

import com.selsavex.common.qopenengine.SignInfo;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.util.HttpUtil;

public class CheckSaltTask implements BackgroundTaskService.BTSRunnable {
    private static final String TAG = "CheckSaltTask";

    @Override
    public void run(Context context, Bundle args) {
        if (!QOPENService.needGetKey() || !HttpUtil.isNetworkConnected(context)) {
            return;
        }
        SignInfo signInfo = QOPENService.getSignInfoSync();
        if (signInfo != null) {
            QOPENService.saveKey(signInfo);

            // The expiry is read back through QOPENService.getSignInfo() after saving, not from
            // the fetched signInfo object.
            Log.d(TAG, "盐值过期时间:" + DateUtil.dateToString(
                    "yyyy-MM-dd HH:mm:ss",
                    QOPENService.getSignInfo().getExpireDate()));
        }
    }
}
