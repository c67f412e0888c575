// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. Receives a call's JSON result.
package com.unicom.xiaowo.account.shield;

public abstract class ResultListener {
    public abstract void onResult(String result);
}
