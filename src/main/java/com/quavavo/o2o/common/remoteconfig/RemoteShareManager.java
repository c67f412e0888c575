/*
 * Supplies the JavaScript text used for share injection. It loads the text lazily, on first
 * request, from Settings under "AppShareFn-doc", and from the share_inject.js asset when that is
 * empty. The result is kept in a static field for later calls.
 */
package com.quavavo.o2o.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selsavex.common.qopenengine.IOUtil;
import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.common.Settings;

import java.io.IOException;

public class RemoteShareManager {
    private static final Object syncObj = new Object();
    private static String injectShareJs = new String();

    public static String getInjectShareJs() {
        // The outer check skips locking once a script is held. The inner check stops a thread that
        // waited on the lock from loading it again.
        if (TextUtils.isEmpty(injectShareJs)) {
            synchronized (syncObj) {
                if (TextUtils.isEmpty(injectShareJs)) {
                    // 先从sp中读取,如果不存在,再从assets中读
                    injectShareJs = Settings.read("AppShareFn-doc", "");
                    if (TextUtils.isEmpty(injectShareJs)) {
                        Context context = JiaApplication.getAppContext();
                        try {
                            // If the asset can't be read, the field stays empty, so the next call
                            // tries again.
                            injectShareJs = IOUtil.asString(context.getAssets().open("share_inject.js"), "UTF-8");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Logged only on calls that found the field empty.
            Log.d("RemoteShareManager", "getInjectShareJs: " + injectShareJs);
        }
        return injectShareJs;
    }

}
