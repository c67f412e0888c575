package com.quavavo.o2o;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.JiaChannel;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.onkeylogin.account.IApp;
import com.quavavo.o2o.onkeylogin.okl.OneKeyLoginHelper;
import com.quavavo.o2o.onkeylogin.account.UserApplication;
import com.quavavo.o2o.onkeylogin.api.ServerConfig;
import com.quavavo.o2o.util.HttpUtil;
import com.quavavo.o2o.util.OaidHelper;
import com.selsavex.decoration.R;
import com.selsavex.plugin.share.ShareHandler;

/**
 * The app's Application (declared in the manifest). onCreate makes the init calls that the code
 * needs before any screen.
 */
public class JiaApplication extends CrashApplication implements IApp {

    private static JiaApplication sInstance;

    /** Every login entry (home, me tab, web bridge) goes through it. */
    public final OneKeyLoginHelper oneKeyLoginHelper = new OneKeyLoginHelper();

    /** Reads the OAID (DataManager.readOAID asks it when none is stored). */
    public final OaidHelper mDemoHelper = new OaidHelper();

    private static final String HOME = "com.quavavo.o2o.index.FragActivity";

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
                .setClientIp(HttpUtil.readIp(this)).setPckName(getPackageName()).setDeviceId(DataManager.readDeviceId())
                .setUserId(DataManager.getInstance().getUserId()).setSessionId(DataManager.readSessionId());
        QPIManager.init(this);
        // JiaSimpleDraweeView (the home tab's hover icons, ...) draws through Fresco.
        Fresco.initialize(this);
        ShareHandler share = new ShareHandler(this);
        share.initWXHandler(getString(R.string.share_wx_app_id), getString(R.string.share_wx_app_secret));
        share.initQQHandler(getString(R.string.share_qq_app_id), getString(R.string.share_qq_app_key));
        share.initSinaHandler(getString(R.string.share_weibo_app_key), getString(R.string.share_weibo_app_secret), getString(R.string.share_weibo_redirect_url));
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
        return hasActivity(HOME);
    }

    /** A push link that came before the tab screen was open. */
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /** The tab screen opens a push link that came before it (an http one in the browser). */
    @Override
    protected void onActivityAdded(Activity activity) {
        if (pushUrl != null && HOME.equals(activity.getClass().getName())) {
            String url = pushUrl;
            pushUrl = null;
            if (url.startsWith("http")) {
                Intent intent = new Intent("com.selsavex.decoration.action.webbrower");
                intent.setPackage(getPackageName());
                intent.putExtra("quavavo_webview_url", url);
                activity.startActivity(intent);
            }
        }
    }

    /** Called when the tab screen goes away. */
    public void clear() {
        toMyQuavavo = false;
        pushUrl = null;
    }

    /** With consent given at login, the device ids may be read now. */
    public void onPrivacyAcceptedAfterLogin() {
        // the key of DataManager's stored values follows the device id
        String deviceId = DataManager.readDeviceId();
        // the engine's key was given to the old device id: the next engine call fetches a new one
        if (!deviceId.equals(ServerConfig.getInstance().getDeviceId())) {
            QOPENService.saveKey(null);
        }
        ServerConfig.getInstance().setDeviceId(deviceId);
        mDemoHelper.getDeviceOaid(this);
    }
}
