/*
 * Event object for a login, holding a phone number, a mini-login flag, a login flag and a source
 * string. Its setters return this so all fields can be set in one chain.
 */
package com.quavavo.o2o.onkeylogin.mini;

public class LoginEvent {

    private String phone;
    private boolean isMiniLogin;
    private boolean login;
    private String loginSource;

    public boolean isMiniLogin() {
        return isMiniLogin;
    }

    public boolean isLogin() {
        return login;
    }

    public String getLoginSource() {
        return loginSource;
    }

    public String getLoginPhone() {
        return phone;
    }

    public LoginEvent setLoginPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public LoginEvent setIsMiniLogin(boolean flag) {
        isMiniLogin = flag;
        return this;
    }

    public LoginEvent setLogin(boolean flag) {
        login = flag;
        return this;
    }

    public LoginEvent setLoginSource(String s) {
        loginSource = s;
        return this;
    }
}
