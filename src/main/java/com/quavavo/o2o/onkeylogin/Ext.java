package com.quavavo.o2o.onkeylogin;

import android.app.Application;

import com.quavavo.o2o.JiaApplication;
import com.quavavo.o2o.util.HttpUtil;

import java.net.CookieManager;
import java.net.CookieStore;

/**
 * The app-wide things the Retrofit client needs: the Application, the network state and one cookie
 * store for every client.
 */
public class Ext {
    private static final Ext sInstance = new Ext();
    private final CookieStore mCookieStore = new CookieManager().getCookieStore();

    public static Ext getsInstance() {
        return sInstance;
    }

    public static Application getApplication() {
        return JiaApplication.getInstance();
    }

    public boolean checkIfHasNetwork() {
        return HttpUtil.isNetworkConnected(getApplication());
    }

    public CookieStore getCookieStore() {
        return mCookieStore;
    }
}
