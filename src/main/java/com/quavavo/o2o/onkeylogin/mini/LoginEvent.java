package com.quavavo.o2o.onkeylogin.mini;

public class LoginEvent {

    private String phone;
    public String getLoginPhone() {
        return phone;
    }

    public LoginEvent setLoginPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Only the phone is kept. This and the setters below discard their arguments.
     */
    public LoginEvent setIsMiniLogin(boolean flag) {
        return this;
    }

    public LoginEvent setLogin(boolean flag) {
        return this;
    }

    public LoginEvent setLoginSource(String s) {
        return this;
    }
}
