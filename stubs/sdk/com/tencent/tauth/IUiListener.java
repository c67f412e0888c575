// Stand-in for the QQ open SDK (com.tencent.tauth): no registry serves it. Receives a call's result.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
