// Stand-in for the China Telecom CtAuth one-key-login SDK: no registry serves it. The host's layouts and view ids for the login page.
package cn.com.chinatelecom.account.sdk;

import android.view.View;

public class AuthPageConfig {
    int authLayoutId;
    int navGoBackId;
    int desensPhoneId;
    int brandId;
    int loginBtnId;
    int loadingId;
    int loginTextId;
    int otherLoginId;
    int privacyCheckboxId;
    int privacyTextId;
    final int[] extendViewIds = new int[3];
    final View.OnClickListener[] extendViewListeners = new View.OnClickListener[3];
    int enterAnim;
    int exitAnim;

    public static class Builder {
        private final AuthPageConfig config = new AuthPageConfig();

        public Builder setAuthActivityLayoutId(int layoutId) {
            config.authLayoutId = layoutId;
            return this;
        }

        public Builder setAuthActivityViewIds(int navGoBackId, int desensPhoneId, int brandId, int loginBtnId,
                                              int loadingId, int loginTextId, int otherLoginId,
                                              int privacyCheckboxId, int privacyTextId) {
            config.navGoBackId = navGoBackId;
            config.desensPhoneId = desensPhoneId;
            config.brandId = brandId;
            config.loginBtnId = loginBtnId;
            config.loadingId = loadingId;
            config.loginTextId = loginTextId;
            config.otherLoginId = otherLoginId;
            config.privacyCheckboxId = privacyCheckboxId;
            config.privacyTextId = privacyTextId;
            return this;
        }

        /** The stand-in page shows no privacy dialog: kept for the host's code only. */
        public Builder setPrivacyDialogLayoutId(int layoutId) {
            return this;
        }

        public Builder setPrivacyDialogViewIds(int textId, int cancelId, int confirmId) {
            return this;
        }

        /** The stand-in opens no terms page of its own: kept for the host's code only. */
        public Builder setWebviewActivityLayoutId(int layoutId) {
            return this;
        }

        public Builder setWebviewActivityViewIds(int goBackId, int progressId, int webViewId) {
            return this;
        }

        public Builder setExtendView1(int viewId, View.OnClickListener listener) {
            return extend(0, viewId, listener);
        }

        public Builder setExtendView2(int viewId, View.OnClickListener listener) {
            return extend(1, viewId, listener);
        }

        public Builder setExtendView3(int viewId, View.OnClickListener listener) {
            return extend(2, viewId, listener);
        }

        private Builder extend(int index, int viewId, View.OnClickListener listener) {
            config.extendViewIds[index] = viewId;
            config.extendViewListeners[index] = listener;
            return this;
        }

        public Builder setStartActivityTransition(int enterAnim, int exitAnim) {
            config.enterAnim = enterAnim;
            config.exitAnim = exitAnim;
            return this;
        }

        public AuthPageConfig build() {
            return config;
        }
    }
}
