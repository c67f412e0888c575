/*
 * Holds one process-wide set of request settings: server address, app and channel identity, device
 * identifiers, location, push client id and the signed-in user's ids. Callers get the single
 * instance from getInstance and chain setters, because each setter returns that same instance.
 * Values stay until they are overwritten, and every reader in the process sees the same values.
 */
package com.quavavo.o2o.onkeylogin.api;

import android.content.Context;
import android.text.TextUtils;

/**
 * 服务端的配置
 */
public class ServerConfig {

    /**
     * The one shared instance, created lazily by getInstance while holding the class lock.
     */
    private static ServerConfig mInstance;
    /**
     * Always stored with a trailing slash, which setBaseUrl appends.
     */
    private String baseUrl;
    private String appId;
    private String appKey;
    //app版本
    private String versionName;
    //渠道code
    private String channelCode;
    //渠道名称
    private String channelName;
    //用户的client ip
    private String clientIp;
    //包名
    private String pckName;
    // app中生成的deviceId
    private String deviceId;
    //设备imei
    private String imei = "";
    //oaid
    private String oaid = "";
    //用户当前定位城市
    private String city = "other";
    //个推的client id
    private String clientId = "";
    //用户userId
    private String userId;
    //用户sessionId
    private String sessionId;
    //游客Id
    private String visitorId;
    //是否开启log
    private boolean logEnable;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ServerConfig() {
    }

    /**
     * Double-checked locking. The unlocked check skips the lock once the instance exists. The
     * second check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ServerConfig getInstance() {
        if (mInstance == null) {
            synchronized (ServerConfig.class) {
                if (mInstance == null) {
                    mInstance = new ServerConfig();
                }
            }
        }
        return mInstance;
    }

    public ServerConfig setContext(Context context) {
        return mInstance;
    }


    public ServerConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl + "/";
        return mInstance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public ServerConfig setAppId(String appId) {
        this.appId = appId;
        return mInstance;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public ServerConfig setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return mInstance;
    }


    public ServerConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return mInstance;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServerConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return mInstance;
    }

    public String getVersionName() {
        return versionName;
    }

    public ServerConfig setVersionCode(int versionCode) {
        return mInstance;
    }

    public ServerConfig setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return mInstance;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public ServerConfig setChannelName(String channelName) {
        this.channelName = channelName;
        return mInstance;
    }

    public String getChannelName() {
        return channelName;
    }

    public ServerConfig setClientIp(String clientIp) {
        this.clientIp = clientIp;
        return mInstance;
    }

    public String getClientIp() {
        return clientIp;
    }

    public ServerConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return mInstance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ServerConfig setIMEI(String imei) {
        this.imei = imei;
        return mInstance;
    }

    public String getImei() {
        return imei;
    }

    public ServerConfig setOAID(String oaid) {
        this.oaid = oaid;
        return mInstance;
    }

    public String getOAID() {
        return oaid;
    }

    public ServerConfig setCity(String city) {
        // A null or empty city is ignored and the previous value is kept; that value starts as
        // "other".
        if (TextUtils.isEmpty(city)) return mInstance;
        this.city = city;
        return mInstance;
    }

    public String getCity() {
        // Surrounding whitespace is trimmed on read, so " Shanghai " comes back as "Shanghai". The
        // stored value is never null, because it starts as "other" and setCity rejects null and
        // empty input.
        return city.trim();
    }

    public ServerConfig setUserId(String userId) {
        this.userId = userId;
        return mInstance;
    }

    public String getUserId() {
        // Null is returned as "", so code building requests gets an empty string until a user id
        // is set.
        return userId == null ? "" : userId;
    }

    public ServerConfig setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return mInstance;
    }

    public String getSessionId() {
        // Null is returned as "", so callers get an empty string until a session id is set.
        return sessionId == null ? "" : sessionId;
    }

    public ServerConfig setPckName(String pckName) {
        // A null or empty package name is ignored and the previous value is kept.
        if (TextUtils.isEmpty(pckName)) return mInstance;
        this.pckName = pckName;
        return mInstance;
    }

    public String getPckName() {
        return pckName;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public ServerConfig setClientId(String clientId) {
        this.clientId = clientId;
        return mInstance;
    }

    public String getClientId() {
        return clientId;
    }
}
