// Stand-in for the China Telecom CtAuth one-key-login SDK: no registry serves it. The consent text of the login page and its links (ranges are character offsets).
package cn.com.chinatelecom.account.sdk;

public class AuthViewConfig {
    String privacyText;
    int privacyTextColor;
    int privacyTextSize;
    int ctLinkStart;
    int ctLinkEnd;
    int linkColor;
    int customLinkStart;
    int customLinkEnd;
    String customLinkUrl;

    public static class Builder {
        private final AuthViewConfig config = new AuthViewConfig();

        public Builder setPrivacyTextView(int viewId, String text, int color, int textSize) {
            config.privacyText = text;
            config.privacyTextColor = color;
            config.privacyTextSize = textSize;
            return this;
        }

        public Builder setCtAccountPrivacyProtocolLink(int start, int end, int color) {
            config.ctLinkStart = start;
            config.ctLinkEnd = end;
            config.linkColor = color;
            return this;
        }

        public Builder setCustomPrivacyProtocolLink(int start, int end, int color, String url, String name) {
            config.customLinkStart = start;
            config.customLinkEnd = end;
            config.customLinkUrl = url;
            return this;
        }

        /** The stand-in page shows no privacy dialog: the dialog settings are kept for the host's code only. */
        public Builder setDialogView(int layoutId, int background, int color, int textSize) {
            return this;
        }

        public Builder setDialogPrivacyText(int viewId, String text, int color, int textSize) {
            return this;
        }

        public Builder setDialogCtAccountPrivacyProtocolLink(int start, int end, int color) {
            return this;
        }

        public Builder setDialogCustomPrivacyProtocolLink(int start, int end, int color, String url, String name) {
            return this;
        }

        public Builder setPrivacyWebviewActivity(int navLayoutId, int navTitleId) {
            return this;
        }

        public AuthViewConfig build() {
            return config;
        }
    }
}
