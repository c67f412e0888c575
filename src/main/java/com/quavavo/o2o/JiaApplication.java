package com.quavavo.o2o;

import android.content.Context;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.onkeylogin.account.IApp;
import com.quavavo.o2o.onkeylogin.account.UserApplication;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.util.HttpUtil;
import com.quavavo.o2o.util.OaidHelper;

/**
 * The app's Application (declared in the manifest). onCreate makes the init calls that the code
 * needs before any screen.
 */
public class JiaApplication extends CrashApplication implements IApp {

    private static JiaApplication sInstance;

    /** Reads the OAID (DataManager.readOAID asks it when none is stored). */
    public final OaidHelper mDemoHelper = new OaidHelper();

    private boolean toMyQuavavo;
    private String pushUrl;

    public static JiaApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance == null ? null : sInstance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
        JiaChannel.init(this);
        UserApplication.init(this);
        ServerConfig.getInstance().setBaseUrl("https://api.example").setAppId("800").setAppKey("YOUR_APP_KEY")
                .setVersionName("5.0.9").setChannelCode(JiaChannel.getChannelCode()).setChannelName(JiaChannel.getChannelName())
                .setClientIp(HttpUtil.readIp(this)).setPckName(getPackageName()).setDeviceId(DataManager.readDeviceId());
        QPIManager.init(this);
    }

    @Override
    public Context getCtx() {
        return this;
    }

    /** After login a tab screen shows the "me" tab once. */
    public boolean isToMyQuavavo() {
        return toMyQuavavo;
    }

    public void setToMyQuavavo(boolean toMyQuavavo) {
        this.toMyQuavavo = toMyQuavavo;
    }

    /** Whether the tab screen (FragActivity) is alive. */
    public boolean isHomeOpened() {
        return hasActivity("com.quavavo.o2o.index.FragActivity");
    }

    /** A push link that came before the tab screen was open. */
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    /** Called when the tab screen goes away. */
    public void clear() {
        toMyQuavavo = false;
        pushUrl = null;
    }

    /** With consent given at login, the device ids may be read now. */
    public void onPrivacyAcceptedAfterLogin() {
        mDemoHelper.getDeviceOaid(this);
    }
}
