// Stand-in for the cc.quicklogin carrier one-key-login SDK: no registry serves it. Receives the
// outcome of getAccessCode.
package cc.quicklogin.sdk.open;

public interface LoginResultListener {
    void onComplete(LoginInfo loginInfo);
}
