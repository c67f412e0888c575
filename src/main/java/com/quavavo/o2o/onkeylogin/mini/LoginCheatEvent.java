package com.quavavo.o2o.onkeylogin.mini;

public class LoginCheatEvent {

    private String mobileEncryptStr;

    public String getMobileEncryptStr() {
        return mobileEncryptStr;
    }

    public LoginCheatEvent setMobileEncryptStr(String mobileEncryptStr) {
        this.mobileEncryptStr = mobileEncryptStr;
        return this;
    }

    /**
     * Ignores its argument and only returns this for chaining.
     */
    public LoginCheatEvent setLoginSource(String s) {
        return this;
    }
}
