// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. A view the host adds to the SDK's login page.
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.view.View;

public class AuthRegisterViewConfig {
    public interface CustomInterface {
        void onClick(Context context);
    }

    private final View view;
    private final int rootViewId;
    private final CustomInterface customInterface;

    /** rootViewId 1: in the title bar, else in the page body. */
    public AuthRegisterViewConfig(View view, int rootViewId, CustomInterface customInterface) {
        this.view = view;
        this.rootViewId = rootViewId;
        this.customInterface = customInterface;
    }

    public View getView() {
        return view;
    }

    public int getRootViewId() {
        return rootViewId;
    }

    public CustomInterface getCustomInterface() {
        return customInterface;
    }
}
