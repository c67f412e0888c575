// Stand-in for the China Telecom CtAuth one-key-login SDK: no registry serves it. Receives a call's JSON result.
package cn.com.chinatelecom.account.sdk;

public interface ResultListener {
    void onResult(String result);
}
