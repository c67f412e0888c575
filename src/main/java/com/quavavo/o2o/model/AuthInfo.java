/*
 * Supplies auth parameters, and its getters compute their values instead of reading the fields.
 * The session id comes from QOPENService's shared auth info, and the app key is a fixed string.
 */
package com.quavavo.o2o.model;

import com.quavavo.o2o.common.QOPENService;

public class AuthInfo {

    private String sessionid = "";
    private String appkey;
    private String deviceid;

    public String getSessionid() {
        return QOPENService.getAuthInfo().sessionId;
    }

    public void setSessionid(String sessionid) {
    }

    public String getAppkey() {
        return "YOUR_APP_KEY";
    }

    public void setAppkey(String appkey) {
    }

    public void setDeviceid(String deviceid) {
    }
}
