package com.quavavo.o2o.plugin;

import android.app.Application;

import com.selsavex.decoration.R;
import com.selsavex.plugin.auth.AuthHandler;

/**
 * Starts the plug-ins at launch (MainActivity's init): the third-party sign-in plug-in gets the
 * app's WeChat and Weibo keys, the same keys the share plug-in gets in JiaApplication.
 */
public class Plugins {

    public static void init(Application app) {
        AuthHandler auth = new AuthHandler();
        auth.initWXHandler(app.getString(R.string.share_wx_app_id), app.getString(R.string.share_wx_app_secret));
        auth.initSinaHandler(app.getString(R.string.share_weibo_app_key), app.getString(R.string.share_weibo_app_secret),
                app.getString(R.string.share_weibo_redirect_url));
    }
}
