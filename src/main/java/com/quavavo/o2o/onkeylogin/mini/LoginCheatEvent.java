/*
 * Event object carrying an encrypted mobile string and a login source; its setters return this so
 * calls can be chained.
 */
package com.quavavo.o2o.onkeylogin.mini;

public class LoginCheatEvent {

    private String mobileEncryptStr;
    private String loginSource;

    public String getLoginSource() {
        return loginSource;
    }

    public String getMobileEncryptStr() {
        return mobileEncryptStr;
    }

    public LoginCheatEvent setMobileEncryptStr(String mobileEncryptStr) {
        this.mobileEncryptStr = mobileEncryptStr;
        return this;
    }

    public LoginCheatEvent setLoginSource(String s) {
        loginSource = s;
        return this;
    }
}
