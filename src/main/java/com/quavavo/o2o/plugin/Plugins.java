package com.quavavo.o2o.plugin;

import android.app.Application;

import com.selsavex.decoration.R;
import com.selsavex.plugin.auth.AuthConst;

/**
 * Starts the plug-ins at launch (MainActivity's init): the third-party sign-in plug-in gets the
 * app's WeChat and Weibo keys, the same keys the share plug-in gets in JiaApplication.
 */
public class Plugins {

    public static void init(Application app) {
        AuthConst.WX_APP_ID = app.getString(R.string.share_wx_app_id);
        AuthConst.WX_APP_SECRET = app.getString(R.string.share_wx_app_secret);
        AuthConst.WEIBO_APP_KEY = app.getString(R.string.share_weibo_app_key);
        AuthConst.WEIBO_APP_SECRET = app.getString(R.string.share_weibo_app_secret);
        AuthConst.WEIBO_REDIRECT_URL = app.getString(R.string.share_weibo_redirect_url);
    }
}
