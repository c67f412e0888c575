// Stand-in for the China Unicom account-shield one-key-login SDK: no registry serves it. The look of
// the SDK's login page (sizes in dp, colours ARGB, pictures and animations by resource name); the
// stand-in has only its defaults, as nothing in the app sets them.
package com.unicom.xiaowo.account.shield;

import android.graphics.Typeface;
import android.view.Gravity;

public class LoginThemeConfig {
    private String activityIn = null;
    private String authPageActOut = null;
    private String authBGImgPath = "";
    private int authNavHeight = 49;
    private int baseClauseColor = 0xFF999999;
    private String checkedImgPath = "";
    private String unCheckedImgPath = "";
    private float lineSpacingExtra = 0f;
    private float lineSpacingMultiplier = 1f;
    private String loadingView = "";
    private int loadingViewHeight = 20;
    private int loadingViewOffsetRight = 12;
    private int loadingViewWidth = 20;
    private int logBtnHeight = 45;
    private int logBtnOffsetX = 0;
    private int logBtnOffsetY = 310;
    private int logBtnOffsetY_B = 0;
    private int logBtnTextSize = 16;
    private Typeface logBtnTextViewTypeface = Typeface.DEFAULT;
    private int logBtnWidth = 300;
    private int loginButtonColor = 0xFFFFFFFF;
    private String loginButtonText = "本机号码一键登录";
    private String loginImgPath = "";
    private String loginImgPathForUncheck = "";
    private int logoHeightDip = 70;
    private String logoImgPath = "";
    private int logoOffsetX = 0;
    private int logoOffsetY = 100;
    private int logoOffsetY_B = 0;
    private int logoWidthDip = 70;
    private int navColor = 0xFFFFFFFF;
    private String navReturnImgPath = "";
    private String navText = "一键登录";
    private int navTextColor = 0xFF333333;
    private int navTextSize = 17;
    private Typeface navTextTypeface = Typeface.DEFAULT;
    private String navWebViewText = "服务条款";
    private int navWebViewTextColor = 0xFF333333;
    private int navWebViewTextSize = 17;
    private int navigationBarColor = 0;
    private int numFieldOffsetX = 0;
    private int numFieldOffsetY = 200;
    private int numFieldOffsetY_B = 0;
    private int numberColor = 0xFF333333;
    private int numberSize = 24;
    private int privacyCheckBoxHeight = 16;
    private int privacyCheckBoxRightMargin = 5;
    private int privacyCheckBoxWidth = 16;
    private int privacyCheckBoxYoffset = 2;
    private int privacyClausetextSize = 12;
    private int privacyLayoutWidth = 300;
    private int privacyOffsetX = 0;
    private int privacyOffsetY = 0;
    private int privacyOffsetY_B = 30;
    private int privacyTextGravity = Gravity.START;
    private String privacyUnCheckedToastText = "请先阅读并同意服务条款";
    private int returnImgHeight = 24;
    private int returnImgOffsetX = 12;
    private int returnImgWidth = 24;
    private int sloganColor = 0xFF999999;
    private int sloganOffsetX = 0;
    private int sloganOffsetY = 250;
    private int sloganOffsetY_B = 0;
    private int sloganSize = 12;
    private int statusBarColor = 0;
    private int switchAccOffsetY = 370;
    private int switchColor = 0xFF3973FF;
    private int switchHeight = 30;
    private int switchOffsetX = 0;
    private int switchOffsetY_B = 0;
    private int switchSize = 14;
    private String switchText = "切换账号";
    private Typeface switchViewTypeface = Typeface.DEFAULT;
    private int switchWidth = 200;
    private int clauseColor = 0xFF3973FF;
    private boolean bookTitleMark = true;
    private boolean authNavGone = false;
    private boolean authNavTransparent = false;
    private boolean lightColor = true;
    private boolean logoHidden = false;
    private boolean navReturnImgHidden = false;
    private boolean navTextNormal = false;
    private boolean privacyState = false;
    private boolean switchAccHidden = false;

    public String getActivityIn() {
        return activityIn;
    }

    public String getAuthPageActOut() {
        return authPageActOut;
    }

    public String getAuthBGImgPath() {
        return authBGImgPath;
    }

    public int getAuthNavHeight() {
        return authNavHeight;
    }

    public int getBaseClauseColor() {
        return baseClauseColor;
    }

    public String getCheckedImgPath() {
        return checkedImgPath;
    }

    public String getUnCheckedImgPath() {
        return unCheckedImgPath;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public float getLineSpacingMultiplier() {
        return lineSpacingMultiplier;
    }

    public String getLoadingView() {
        return loadingView;
    }

    public int getLoadingViewHeight() {
        return loadingViewHeight;
    }

    public int getLoadingViewOffsetRight() {
        return loadingViewOffsetRight;
    }

    public int getLoadingViewWidth() {
        return loadingViewWidth;
    }

    public int getLogBtnHeight() {
        return logBtnHeight;
    }

    public int getLogBtnOffsetX() {
        return logBtnOffsetX;
    }

    public int getLogBtnOffsetY() {
        return logBtnOffsetY;
    }

    public int getLogBtnOffsetY_B() {
        return logBtnOffsetY_B;
    }

    public int getLogBtnTextSize() {
        return logBtnTextSize;
    }

    public Typeface getLogBtnTextViewTypeface() {
        return logBtnTextViewTypeface;
    }

    public int getLogBtnWidth() {
        return logBtnWidth;
    }

    public int getLoginButtonColor() {
        return loginButtonColor;
    }

    public String getLoginButtonText() {
        return loginButtonText;
    }

    public String getLoginImgPath() {
        return loginImgPath;
    }

    public String getLoginImgPathForUncheck() {
        return loginImgPathForUncheck;
    }

    public int getLogoHeightDip() {
        return logoHeightDip;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public int getLogoOffsetX() {
        return logoOffsetX;
    }

    public int getLogoOffsetY() {
        return logoOffsetY;
    }

    public int getLogoOffsetY_B() {
        return logoOffsetY_B;
    }

    public int getLogoWidthDip() {
        return logoWidthDip;
    }

    public int getNavColor() {
        return navColor;
    }

    public String getNavReturnImgPath() {
        return navReturnImgPath;
    }

    public String getNavText() {
        return navText;
    }

    public int getNavTextColor() {
        return navTextColor;
    }

    public int getNavTextSize() {
        return navTextSize;
    }

    public Typeface getNavTextTypeface() {
        return navTextTypeface;
    }

    public String getNavWebViewText() {
        return navWebViewText;
    }

    public int getNavWebViewTextColor() {
        return navWebViewTextColor;
    }

    public int getNavWebViewTextSize() {
        return navWebViewTextSize;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public int getNumFieldOffsetX() {
        return numFieldOffsetX;
    }

    public int getNumFieldOffsetY() {
        return numFieldOffsetY;
    }

    public int getNumFieldOffsetY_B() {
        return numFieldOffsetY_B;
    }

    public int getNumberColor() {
        return numberColor;
    }

    public int getNumberSize() {
        return numberSize;
    }

    public int getPrivacyCheckBoxHeight() {
        return privacyCheckBoxHeight;
    }

    public int getPrivacyCheckBoxRightMargin() {
        return privacyCheckBoxRightMargin;
    }

    public int getPrivacyCheckBoxWidth() {
        return privacyCheckBoxWidth;
    }

    public int getPrivacyCheckBoxYoffset() {
        return privacyCheckBoxYoffset;
    }

    public int getPrivacyClausetextSize() {
        return privacyClausetextSize;
    }

    public int getPrivacyLayoutWidth() {
        return privacyLayoutWidth;
    }

    public int getPrivacyOffsetX() {
        return privacyOffsetX;
    }

    public int getPrivacyOffsetY() {
        return privacyOffsetY;
    }

    public int getPrivacyOffsetY_B() {
        return privacyOffsetY_B;
    }

    public int getPrivacyTextGravity() {
        return privacyTextGravity;
    }

    public String getPrivacyUnCheckedToastText() {
        return privacyUnCheckedToastText;
    }

    public int getReturnImgHeight() {
        return returnImgHeight;
    }

    public int getReturnImgOffsetX() {
        return returnImgOffsetX;
    }

    public int getReturnImgWidth() {
        return returnImgWidth;
    }

    public int getSloganColor() {
        return sloganColor;
    }

    public int getSloganOffsetX() {
        return sloganOffsetX;
    }

    public int getSloganOffsetY() {
        return sloganOffsetY;
    }

    public int getSloganOffsetY_B() {
        return sloganOffsetY_B;
    }

    public int getSloganSize() {
        return sloganSize;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getSwitchAccOffsetY() {
        return switchAccOffsetY;
    }

    public int getSwitchColor() {
        return switchColor;
    }

    public int getSwitchHeight() {
        return switchHeight;
    }

    public int getSwitchOffsetX() {
        return switchOffsetX;
    }

    public int getSwitchOffsetY_B() {
        return switchOffsetY_B;
    }

    public int getSwitchSize() {
        return switchSize;
    }

    public String getSwitchText() {
        return switchText;
    }

    public Typeface getSwitchViewTypeface() {
        return switchViewTypeface;
    }

    public int getSwitchWidth() {
        return switchWidth;
    }

    public int getClauseColor() {
        return clauseColor;
    }

    public boolean hasBookTitleMark() {
        return bookTitleMark;
    }

    public boolean isAuthNavGone() {
        return authNavGone;
    }

    public boolean isAuthNavTransparent() {
        return authNavTransparent;
    }

    public boolean isLightColor() {
        return lightColor;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public boolean isNavReturnImgHidden() {
        return navReturnImgHidden;
    }

    public boolean isNavTextNormal() {
        return navTextNormal;
    }

    public boolean isPrivacyState() {
        return privacyState;
    }

    public boolean isSwitchAccHidden() {
        return switchAccHidden;
    }
}
