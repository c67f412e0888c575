/*
 * Builds and runs a one-tap login screen whose whole look comes from a LoginThemeConfig taken from
 * AuthSdkManager. onCreate reads the theme and inflates the layout. initView then styles the title
 * bar, the main content and the privacy row in that order, and bindView adds host-registered
 * custom views. A weakly held callback is then registered with CallbackManager so outside code can
 * close the page or stop the spinner. Pressing the submit area checks the privacy box and, if the
 * prefetched result is still valid, either answers at once from the stored token for operator CU
 * or asks LoginHelper for an access code, then passes a JSON string to the SDK callback's
 * onLoginResult. The lifecycle overrides report to ActivityInfo, restyle the system bars on each
 * start and detach custom views on destroy.
 */
package com.unicom.xiaowo.account.shield.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.quicklogin.sdk.LoginHelper;
import cc.quicklogin.sdk.open.LoginInfo;
import cc.quicklogin.sdk.open.LoginResultListener;

import com.welvilio.sdk.agent.engine.external.ActivityInfo;
import com.welvilio.sdk.agent.engine.external.Instrumented;
import com.welvilio.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.welvilio.sdk.agent.engine.external.MethodInfo;
import com.unicom.xiaowo.account.shield.AuthRegisterViewConfig;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.c.AuthSdkManager;
import com.unicom.xiaowo.account.shield.e.DensityUtils;
import com.unicom.xiaowo.account.shield.e.ResourceUtils;
import com.unicom.xiaowo.account.shield.f.CallbackManager;
import com.unicom.xiaowo.account.shield.f.EventReporter;
import com.unicom.xiaowo.account.shield.f.HashUtils;
import com.unicom.xiaowo.account.shield.f.LogUtils;
import com.unicom.xiaowo.account.shield.f.LoginStateHelper;
import com.unicom.xiaowo.account.shield.f.PrivacyClauseHelper;
import com.unicom.xiaowo.account.shield.f.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 授权登录页面，可以在授权页面自定义一些内容，但是不能从根本上改变授权登录页面的布局
 */
@Instrumented
public class LoginActivity extends Activity {
    /**
     * Set to this in onCreate before initView runs. Every ResourceUtils lookup, toast and clause
     * helper below uses it, so the init methods must not run earlier.
     */
    private Context mContext;//上下文
    /**
     * The title layout and the content layout are the only two parents that bindView adds custom
     * views to and that removeView takes them from. mSubmitLayout is the clickable login area,
     * whose background swaps with the checkbox state.
     */
    private RelativeLayout
            mBg_layout
            ,mTitlelayout//标题布局
            ,mContentLayout//主体内容布局
            ,mTv_switchLayout//切换布局
            ,mSubmitLayout;//登陆按钮布局

    /**
     * Back icon in the title bar. It only gets a click listener when the theme does not hide it.
     */
    private ImageView mImg_back;
    /**
     * Kept as fields because startLoading and stopLoading enable and disable the switch and clause
     * views after initView has finished.
     */
    private TextView
             mTv_number//脱敏手机号码
            ,mTv_authProvider//运营商提供服务
            ,mTv_switch//切换账号
            ,    mTv_agree;//隐私协议文案

    /**
     * Gates login: the submit click calls quickLogin only while this is checked. It is disabled
     * for as long as a login is loading.
     */
    private CheckBox mCb_check;// 确认按钮

    /**
     * Scratch holders reused across views. Each block fetches a view's own params into them, edits
     * them and writes them back, so after initView they just hold whichever view was handled last.
     */
    private RelativeLayout.LayoutParams rlParams;
    private LinearLayout.LayoutParams llParams;
    /**
     * Read once in onCreate from AuthSdkManager. Every init method, onStart, onResume and the
     * finish callback read it, so it must be non-null before any of them run.
     */
    private LoginThemeConfig mLoginThemeConfig;//主题信息
    private UnicomLoadingView mLoadingView;//加载动画
    /**
     * Bound to the main looper so that startLoading and stopLoading can be called from any thread,
     * including the login library's result listener.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化底部隐私协议区域
     */
    private void initBottom(){
        // Privacy row width comes from the theme. Its horizontal position is centred when the X
        // offset is 0; otherwise the row is pushed right by a left margin of that size.
        LinearLayout rl_check = findViewById(ResourceUtils.getId(mContext,"gt_one_login_privacy_ll"));
        rlParams = (RelativeLayout.LayoutParams) rl_check.getLayoutParams();
        rlParams.width = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyLayoutWidth());
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (mLoginThemeConfig.getPrivacyOffsetX() == 0){
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }else {
            rlParams.addRule(RelativeLayout.ALIGN_LEFT);
            rlParams.leftMargin = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyOffsetX());
        }

        // A nonzero bottom offset wins: the row is pinned to the parent's bottom with that margin.
        // Only when it is 0 is the top offset used, and that may itself be 0, which leaves the row
        // at the very top.
        if (mLoginThemeConfig.getPrivacyOffsetY_B() == 0){
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyOffsetY());
        }else {
            rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyOffsetY_B());

        }

        rl_check.setLayoutParams(rlParams);

        rl_check.setBaselineAligned(false);

        // Checkbox size and spacing come straight from the theme. The same width and right margin
        // are subtracted below when the clause text is sized, so the two must stay in step.
        mCb_check = findViewById(ResourceUtils.getId(mContext,"gt_one_login_check"));
        llParams = (LinearLayout.LayoutParams) mCb_check.getLayoutParams();
        llParams.width = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyCheckBoxWidth());
        llParams.height = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyCheckBoxHeight());
        llParams.rightMargin = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyCheckBoxRightMargin());
        llParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyCheckBoxYoffset());
        mCb_check.setLayoutParams(llParams);

        // Keeps the submit background and the box's own image matched to the checked state. It
        // uses mSubmitLayout, so initContent must already have run by the time setChecked below
        // can fire it.
        mCb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getLoginImgPath()));
                    mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getCheckedImgPath()));
                }else {
                    mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getLoginImgPathForUncheck()));
                    mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getUnCheckedImgPath()));

                }
            }
        });
        // setChecked fires the listener only when the state actually changes, so the box image is
        // also set here directly. This covers an initial state that already matches the theme's
        // privacy state.
        if (mLoginThemeConfig.isPrivacyState()){
            mCb_check.setChecked(true);
            mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getCheckedImgPath()));
        }else {
            mCb_check.setChecked(false);
            mCb_check.setBackgroundResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getUnCheckedImgPath()));
        }
        mTv_agree = findViewById(ResourceUtils.getId(mContext,"gt_one_login_param_tv"));

        LinearLayout.LayoutParams agreeParams = (LinearLayout.LayoutParams) mTv_agree.getLayoutParams();
        // The text gets whatever width the privacy row leaves after the checkbox, its right margin
        // and the text's own margins. For example, a 600 px row with a 40 px box, a 10 px gap and
        // no text margins leaves 550 px. Changing any of these theme values changes where the
        // clause wraps.
        agreeParams.width = DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyLayoutWidth()) - DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyCheckBoxWidth()) - DensityUtils.dipToPx(mLoginThemeConfig.getPrivacyCheckBoxRightMargin())-agreeParams.leftMargin-agreeParams.rightMargin;

        mTv_agree.setLayoutParams(agreeParams);
        mTv_agree.setTextColor(mLoginThemeConfig.getBaseClauseColor());
        mTv_agree.setTextSize(mLoginThemeConfig.getPrivacyClausetextSize());
        mTv_agree.setGravity(mLoginThemeConfig.getPrivacyTextGravity());
        mTv_agree.setLineSpacing(mLoginThemeConfig.getLineSpacingExtra(),mLoginThemeConfig.getLineSpacingMultiplier());

        // Returning true marks every long press on the clause text as handled, so no further
        // long-click behaviour runs on it.
        mTv_agree.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // The operator type picks the clause title and link passed to PrivacyClauseHelper. CM and
        // CT have their own, and any other value, including CU or null, falls to the default
        // title. With hasBookTitleMark the chosen title is wrapped in 《》 before binding.
        String onePass = "联通统一认证服务条款";
        if ("CM".equals(LoginStateHelper.getOperatorType())){
            onePass = "中国移动认证服务条款";
            if (mLoginThemeConfig.hasBookTitleMark()) {
                onePass = "《" + "中国移动认证服务条款" + "》";
            }
            PrivacyClauseHelper.bindClause(mTv_agree,onePass,"https://wap.cmpassport.com/resources/html/contract.html",mLoginThemeConfig,mContext);
        }else if ("CT".equals(LoginStateHelper.getOperatorType())){
            onePass = "天翼账号服务与隐私协议";
            if (mLoginThemeConfig.hasBookTitleMark()){
                onePass = "《" + "天翼账号服务与隐私协议" + "》";
            }
            PrivacyClauseHelper.bindClause(mTv_agree,onePass,"https://e.189.cn/sdk/agreement/detail.do?hidetop=true",mLoginThemeConfig,mContext);
        }else {
            if (mLoginThemeConfig.hasBookTitleMark()){
                onePass = "《" + "联通统一认证服务条款" + "》";
            }
            PrivacyClauseHelper.bindClause(mTv_agree,onePass,"https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true",mLoginThemeConfig,mContext);
        }
    }

    /**
     * 初始化内容区域
     */
    private void initContent(){
        // Background image comes from the theme. Views looked up here go into fields because
        // listeners, the loading toggles, bindView and removeView use them later.
        mBg_layout = findViewById(ResourceUtils.getId(mContext,"gt_one_login_bg_layout"));
        mBg_layout.setBackgroundResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getAuthBGImgPath()));

        mContentLayout = findViewById(ResourceUtils.getId(mContext,"gt_one_login_main_layout"));

        mTv_switchLayout = findViewById(ResourceUtils.getId(mContext,"gt_one_login_switch_layout"));

        mTv_switch = findViewById(ResourceUtils.getId(mContext,"gt_one_login_switch_tv"));
        mTv_number = findViewById(ResourceUtils.getId(mContext,"gt_one_login_number_tv"));
        mTv_authProvider = findViewById(ResourceUtils.getId(mContext,"gt_one_login_login_tv"));
        mLoadingView =findViewById(ResourceUtils.getId(mContext,"gt_one_login_submit_gif"));
        // Passes the phone number from LoginStateHelper to the host's onRequestTokenSecurityPhone
        // before showing it. The try keeps a missing or failing callback chain from stopping the
        // page being laid out.
        try {
            AuthSdkManager.getInstance().getSdkCallback().getTokenCallback().onRequestTokenSecurityPhone(LoginStateHelper.getPhoneNumber());
        }catch (Exception e){
            e.printStackTrace();
        }
        mTv_number.setText(LoginStateHelper.getPhoneNumber());
        mTv_number.setTextColor(mLoginThemeConfig.getNumberColor());
        mTv_number.setTextSize(mLoginThemeConfig.getNumberSize());

        // This placement rule is repeated for the number, slogan, button, logo and switch. A
        // nonzero X offset anchors the view to the parent's left with that margin. Then a nonzero
        // bottom offset pins it to the bottom, else the top offset is used. For example, X 0,
        // bottom 0 and top 120 puts the number 120 dip below the top, with no horizontal rule
        // added.
        rlParams = (RelativeLayout.LayoutParams) mTv_number.getLayoutParams();
        rlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (mLoginThemeConfig.getNumFieldOffsetX() != 0){
            rlParams.leftMargin = DensityUtils.dipToPx(mLoginThemeConfig.getNumFieldOffsetX());
            if (mLoginThemeConfig.getNumFieldOffsetY_B() != 0){
//                第二个优先级 布局在相对于父布局底部下
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getNumFieldOffsetY_B());

            }else {
// 第三个优先级 布局在相对于父布局顶部下
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getNumFieldOffsetY());
            }
        }else {

            if (mLoginThemeConfig.getNumFieldOffsetY_B() != 0){
//第四个优先级 布局在相对于父布局底部
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getNumFieldOffsetY_B());
            }else {

// 第五个优先级 布局在相对于父布局顶部
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getNumFieldOffsetY());
            }
        }
        mTv_number.setLayoutParams(rlParams);

        mTv_authProvider.setTextColor(mLoginThemeConfig.getSloganColor());
        mTv_authProvider.setTextSize(mLoginThemeConfig.getSloganSize());

        // 根据运营商自动赋值服务商名称
        if ("CM".equals(LoginStateHelper.getOperatorType())){
            mTv_authProvider.setText("中国移动提供认证服务");
        }else if ("CT".equals(LoginStateHelper.getOperatorType())){
            mTv_authProvider.setText("天翼账号提供认证服务");

        }else {
            mTv_authProvider.setText("认证服务由联通统一认证提供");
        }

        rlParams = (RelativeLayout.LayoutParams) mTv_authProvider.getLayoutParams();
        rlParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (mLoginThemeConfig.getSloganOffsetX() != 0){
            rlParams.leftMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSloganOffsetX());
            if (mLoginThemeConfig.getSloganOffsetY_B() != 0){
//                第二个优先级 布局在相对于父布局底部左侧
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSloganOffsetY_B());

            }else {
// 第三个优先级 布局在相对于父布局顶部左侧
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSloganOffsetY());
            }
        }else {

            if (mLoginThemeConfig.getSloganOffsetY_B() != 0){
//第四个优先级 布局在相对于父布局底部
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSloganOffsetY_B());
            }else {

// 第五个优先级 布局在相对于父布局顶部
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSloganOffsetY());
            }
        }
        mTv_authProvider.setLayoutParams(rlParams);
        // The initial submit background mirrors the theme's initial privacy state, matching what
        // initBottom sets on the checkbox. Later changes come only from the checkbox listener.
        mSubmitLayout = findViewById(ResourceUtils.getId(mContext,"gt_one_login_submit_layout"));
        if (mLoginThemeConfig.isPrivacyState()) {
            mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLoginImgPath()));
        }else{
            mSubmitLayout.setBackgroundResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLoginImgPathForUncheck()));
        }
        rlParams = (RelativeLayout.LayoutParams) mSubmitLayout.getLayoutParams();
        rlParams.width = DensityUtils.dipToPx(mLoginThemeConfig.getLogBtnWidth());
        rlParams.height = DensityUtils.dipToPx(mLoginThemeConfig.getLogBtnHeight());
        if(mLoginThemeConfig.getLogBtnOffsetX() != 0){
            rlParams.leftMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogBtnOffsetX());
            if (mLoginThemeConfig.getLogBtnOffsetY_B() != 0) {
//                第二个优先级 布局在相对于父布局底部左侧
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogBtnOffsetY_B());
            }else {
//                第三个优先级 布局在相对于父布局顶部左侧
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogBtnOffsetY());
            }

        }else {
//                第四个优先级 布局在相对于父布局水平居中
            rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            if (mLoginThemeConfig.getLogBtnOffsetY_B() != 0) {
//                第二个优先级 布局在相对于父布局底部居中
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogBtnOffsetY_B());
            }else {
//                第三个优先级 布局在相对于父布局顶部居中
                rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogBtnOffsetY());
            }
        }
        mSubmitLayout.setLayoutParams(rlParams);

        // Loading view image, size and right margin come from the theme. It is shown and hidden
        // only through startLoading, stopLoading and onDestroy.
        mLoadingView.setImageResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getLoadingView()));
        RelativeLayout.LayoutParams pLayoutParam = ( RelativeLayout.LayoutParams)mLoadingView.getLayoutParams();
        pLayoutParam.width = DensityUtils.dipToPx(mLoginThemeConfig.getLoadingViewWidth());
        pLayoutParam.rightMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLoadingViewOffsetRight());
        pLayoutParam.height = DensityUtils.dipToPx(mLoginThemeConfig.getLoadingViewHeight());
        mLoadingView.setLayoutParams(pLayoutParam);

        ImageView mImg_logo = findViewById(ResourceUtils.getId(mContext,"gt_one_login_logo"));
        // A hidden logo is made INVISIBLE, so it still takes its layout space. Its image and
        // params are set only when it is shown.
        if (mLoginThemeConfig.isLogoHidden()){
            mImg_logo.setVisibility(View.INVISIBLE);
        }else {
            mImg_logo.setImageResource(ResourceUtils.getDrawableId(mContext, mLoginThemeConfig.getLogoImgPath()));
            rlParams = (RelativeLayout.LayoutParams) mImg_logo.getLayoutParams();
            rlParams.width = DensityUtils.dipToPx(mLoginThemeConfig.getLogoWidthDip());
            rlParams.height = DensityUtils.dipToPx(mLoginThemeConfig.getLogoHeightDip());
            if(mLoginThemeConfig.getLogoOffsetX() != 0){
                rlParams.leftMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogoOffsetX());
                if (mLoginThemeConfig.getLogoOffsetY_B() != 0) {
//                第二个优先级 布局在相对于父布局底部左侧
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogoOffsetY_B());
                }else {
//                第三个优先级 布局在相对于父布局顶部左侧
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogoOffsetY());
                }
            }else {
                if (mLoginThemeConfig.getLogoOffsetY_B() != 0) {
//                第四个优先级 布局在相对于父布局底部
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogoOffsetY_B());
                }else {
//                第五个优先级 布局在相对于父布局顶部
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getLogoOffsetY());
                }
            }
            mImg_logo.setLayoutParams(rlParams);
        }

        // The switch text is styled even when its container ends up hidden below.
        mTv_switch.setTextColor(mLoginThemeConfig.getSwitchColor());
        mTv_switch.setText( mLoginThemeConfig.getSwitchText());
        mTv_switch.setTextSize(mLoginThemeConfig.getSwitchSize());
        mTv_switch.setTypeface(mLoginThemeConfig.getSwitchViewTypeface());
        mTv_switch.setGravity(Gravity.CENTER);

        // Hiding uses INVISIBLE on the whole switch container. For placement, the top case reads
        // getSwitchAccOffsetY while the bottom case reads getSwitchOffsetY_B.
        if (mLoginThemeConfig.isSwitchAccHidden()){
            mTv_switchLayout.setVisibility(View.INVISIBLE);
        }else {
            rlParams =  (RelativeLayout.LayoutParams) mTv_switchLayout.getLayoutParams();
            rlParams.width = DensityUtils.dipToPx(mLoginThemeConfig.getSwitchWidth());
            rlParams.height = DensityUtils.dipToPx(mLoginThemeConfig.getSwitchHeight());

            if (mLoginThemeConfig.getSwitchOffsetX() != 0){
                rlParams.leftMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSwitchOffsetX());
                if (mLoginThemeConfig.getSwitchOffsetY_B() != 0){
//                第二个优先级 布局在相对于父布局底部左侧
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSwitchOffsetY_B());
                }else {
//                第三个优先级 布局在相对于父布局顶部左侧
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSwitchAccOffsetY());
                }

            }else {
                if (mLoginThemeConfig.getSwitchOffsetY_B() != 0) {
//                第四个优先级 布局在相对于父布局底部
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    rlParams.bottomMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSwitchOffsetY_B());
                }else {
//                第五个优先级 布局在相对于父布局顶部
                    rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    rlParams.topMargin = DensityUtils.dipToPx(mLoginThemeConfig.getSwitchAccOffsetY());
                }
            }
            mTv_switchLayout.setLayoutParams(rlParams);
        }

        // Text, colour, size and typeface of the login button label all come from the theme; its
        // layout follows mSubmitLayout.
        TextView mTv_submit = findViewById(ResourceUtils.getId(mContext,"gt_one_login_submit_tv"));

        mTv_submit.setText(mLoginThemeConfig.getLoginButtonText());
        mTv_submit.setTextColor(mLoginThemeConfig.getLoginButtonColor());
        mTv_submit.setTextSize(mLoginThemeConfig.getLogBtnTextSize());
        mTv_submit.setTypeface(mLoginThemeConfig.getLogBtnTextViewTypeface());

        // Account switching is left entirely to the host's switchAccount callback; the page does
        // not close or change itself here. A failing callback is only printed.
        mTv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, LoginActivity.class);
                try {
                    AuthSdkManager.getInstance().getSdkCallback().switchAccount();
                }catch (Exception e){
                    e.printStackTrace();
                }
                MethodInfo.onClickEventEnd();
            }
        });

        // Login requires the privacy box. If it is unchecked, the theme's toast text is shown and
        // nothing else happens; if it is checked, quickLogin starts.
        mSubmitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, LoginActivity.class);
                if (!mCb_check.isChecked()){
                    ToastUtils.show(mContext, mLoginThemeConfig.getPrivacyUnCheckedToastText());
                }else {
                    quickLogin(mContext);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * 初始化标题
     */
    private void initTitle(){
        // GONE takes the bar out of the layout entirely. Otherwise its colour and height come from
        // the theme.
        mTitlelayout = findViewById(ResourceUtils.getId(mContext,"gt_one_login_nav_layout"));
        if (mLoginThemeConfig.isAuthNavGone()){
            mTitlelayout.setVisibility(View.GONE);
        }else {
            mTitlelayout.setBackgroundColor(mLoginThemeConfig.getNavColor());
            if (mLoginThemeConfig.isAuthNavTransparent()){
                // setBackgroundColor has just installed a colour drawable, so zero alpha on it
                // makes the bar see-through while it keeps its height.
                mTitlelayout.getBackground().setAlpha(0);
            }
            ViewGroup.LayoutParams   rLayoutParams =  mTitlelayout.getLayoutParams();
            rLayoutParams.height = DensityUtils.dipToPx(mLoginThemeConfig.getAuthNavHeight());
            mTitlelayout.setLayoutParams(rLayoutParams);
        }

        // The icon's own background is cleared to transparent; only the theme image is drawn.
        mImg_back = findViewById(ResourceUtils.getId(mContext,"gt_one_login_nav_iv"));
        mImg_back.setBackgroundColor(Color.TRANSPARENT);
        if (mLoginThemeConfig.isNavReturnImgHidden()){
            mImg_back.setVisibility(View.INVISIBLE);
        }else {
            LinearLayout.LayoutParams   lParams = (LinearLayout.LayoutParams) mImg_back.getLayoutParams();
            lParams.width = DensityUtils.dipToPx(mLoginThemeConfig.getReturnImgWidth());
            lParams.height = DensityUtils.dipToPx(mLoginThemeConfig.getReturnImgHeight());
            lParams.leftMargin = DensityUtils.dipToPx(mLoginThemeConfig.getReturnImgOffsetX());
            lParams.gravity = Gravity.CENTER_VERTICAL;
            mImg_back.setLayoutParams(lParams);
            mImg_back.setImageResource(ResourceUtils.getDrawableId(mContext,mLoginThemeConfig.getNavReturnImgPath()));
            // The back icon only notifies the host's onBack callback. Unlike onBackPressed, it
            // does not finish the activity itself.
            mImg_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, LoginActivity.class);
                    try {
                        AuthSdkManager.getInstance().getSdkCallback().onBack();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    MethodInfo.onClickEventEnd();
                }
            });
        }

        // The title text is styled whether or not the bar was set to GONE above.
        TextView mTv_title = findViewById(ResourceUtils.getId(mContext,"gt_one_login_nav_title"));
        mTv_title.setText(mLoginThemeConfig.getNavText());
        mTv_title.setTextColor(mLoginThemeConfig.getNavTextColor());
        mTv_title.setTextSize(mLoginThemeConfig.getNavTextSize());
        mTv_title.setTypeface(mLoginThemeConfig.getNavTextTypeface());
    }

    /**
     * 加载页面
     */
    private void initView(){
//        设置标题
        initTitle();

//        设置主体内容
        initContent();

//        设置底部
        initBottom();
    }


    /**
     * 一键登陆
     */
    private void quickLogin(final Context context){

        // The whole flow is wrapped so any failure, including a missing SDK callback, is only
        // printed and never reaches the click handler.
        try {
            // Without a valid prefetched result the host gets onError with a fixed message, and
            // the loading state is never entered.
            if (LoginStateHelper.isPrefetchValid()){
                // Shows the spinner and disables the inputs before either path runs. Nothing in
                // this method turns them back on; that happens only when the host calls
                // onStopLoading on the registered callback.
                startLoading();

                // For CU no request is made: the result is built from the token already stored by
                // LoginStateHelper. The operator is compared ignoring case here, unlike the other
                // operator checks.
                if ("CU".equalsIgnoreCase(LoginStateHelper.getOperatorType())) {
                    //直接返回
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("resultCode", 0);
                    resultObj.put("resultMsg", "登录成功");
                    JSONObject data = new JSONObject();
                    data.put("access_token", LoginStateHelper.getAccessToken());
                    data.put("authCode", "");
                    // msgId is a hash of the current time in milliseconds, turned into a string.
                    // authCode is sent empty on this path.
                    data.put("msgId", HashUtils.hash(System.currentTimeMillis() + ""));
                    resultObj.put("resultData", data);

                    // expires is the remaining lifetime: expiresIn minus the seconds since
                    // tokenTime. For example, expiresIn 3600 with the token fetched 600000 ms ago
                    // gives 3600 - 600 = 3000.
                    resultObj.put("operatorType", "CU");
                    //这个有效期根据token过期时间计算下
                    resultObj.put("expires", LoginStateHelper.getExpiresIn()-((System.currentTimeMillis()-LoginStateHelper.getTokenTime())/1000));
                    // token 已使用，清除预取结果
                    LoginStateHelper.clearPrefetch();

                    // The result goes to the host as a string built by
                    // JSONObjectInstrumentation.toString. The prefetch was already cleared, so a
                    // second press fails the validity check.
                    AuthSdkManager.getInstance().getSdkCallback().onLoginResult(JSONObjectInstrumentation.toString(resultObj));

                } else {

                    // The event is reported before the library call, with its code passed through
                    // unchanged.
                    EventReporter.report("110000", "位库getAccessCode执行");

                    // Asks LoginHelper for an access code, with 8000 as the second argument. The
                    // listener may run later and off the UI thread, which is why loading is
                    // toggled through uiHandler.
                    LoginHelper.getInstance().getAccessCode(new LoginResultListener() {
                        @Override
                        public void onComplete(LoginInfo loginInfo) {
                            try {
                                // Result code 0 is the only success; any other code goes to the
                                // failure branch.
                                if (loginInfo.getResultCode() == 0) {
                                    //登录成功，拿到运营商返回的 token和authcode
                                    String token = loginInfo.getAccessCode();
                                    String msgId = loginInfo.getTraceId();
                                    String authCode = loginInfo.getAuthCode();
                                    int expires = loginInfo.getExpiredTime();

                                    JSONObject resultObj = new JSONObject();
                                    resultObj.put("resultCode", 0);
                                    resultObj.put("resultMsg", "登录成功");

                                    JSONObject data = new JSONObject();
                                    // access_token joins a fixed prefix, the library's operator
                                    // type and the token. The outer operatorType instead comes
                                    // from LoginStateHelper.
                                    data.put("access_token", "WKW__0_0__" + loginInfo.getOperatorType() + "_" + token);
                                    data.put("authCode", authCode);
                                    data.put("msgId", msgId);
                                    resultObj.put("resultData", data);

                                    resultObj.put("operatorType", LoginStateHelper.getOperatorType());
                                    resultObj.put("expires", expires);
                                    // token 已使用，清除预取结果
                                    LoginStateHelper.clearPrefetch();
                                    AuthSdkManager.getInstance().getSdkCallback().onLoginResult(JSONObjectInstrumentation.toString(resultObj));

                                } else {
                                    //登录失败，告知调用方
                                    String msg = loginInfo.getResultCode() + "";
                                    // Failure uses resultCode 1, an empty-string resultData and an
                                    // extra traceId. The prefetch is not cleared on this path.
                                    JSONObject resultObj = new JSONObject();

                                    resultObj.put("resultCode", 1);
                                    resultObj.put("resultMsg", "登录失败" + msg);

                                    resultObj.put("resultData", "");
                                    resultObj.put("operatorType", LoginStateHelper.getOperatorType());
                                    resultObj.put("traceId", loginInfo.getTraceId());

                                    AuthSdkManager.getInstance().getSdkCallback().onLoginResult(JSONObjectInstrumentation.toString(resultObj));

                                    // The failure is reported after the host has been told, with
                                    // the library's code and message joined by a dash.
                                    EventReporter.report("110002",
                                            "位库" + loginInfo.getResultCode() + "-" + loginInfo.getMsg());
                                }
                            } catch (Exception e) {
                                // An exception while building either result is only printed, so
                                // onLoginResult is not called for that attempt.
                                e.printStackTrace();

                            }
                        }
                    }, 8000);

                }
            }else {
                // Reached when LoginStateHelper reports the prefetch invalid; the host's onError
                // gets a fixed message.
                AuthSdkManager.getInstance().getSdkCallback().onError("预取号无效");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Detaches every registered custom view from the parent bindView put it in, using the same
     * root-id rule, then asks AuthSdkManager to clear its configs. A null map returns at once, and
     * a per-entry try keeps one bad entry from stopping the rest. This runs from onDestroy, so the
     * views are free to be added to a later page, since an Android view can have only one parent.
     */
    private void removeView(Context context){
        try {
            HashMap<String, AuthRegisterViewConfig> authRegisterViewConfigMap =  AuthSdkManager.getInstance().getAuthViewConfigs();
            if (authRegisterViewConfigMap == null){
                return;
            }
            for (String key : authRegisterViewConfigMap.keySet()){
                LogUtils.debug("removeView:"+key);
                try {
                    // 根视图 id 为 1 时挂在标题栏，否则挂在主体内容布局
                    if (authRegisterViewConfigMap.get(key).getRootViewId() == 1){
                        mTitlelayout.removeView(authRegisterViewConfigMap.get(key).getView());
                    }else {
                        mContentLayout.removeView(authRegisterViewConfigMap.get(key).getView());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            AuthSdkManager.getInstance().clearAuthViewConfigs();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * 开始加载
     */
    private void startLoading(){
        // Posted to the main looper because callers may be off the UI thread. It disables the
        // checkbox, switch, clause text and submit area so a second login cannot start while one
        // is running; stopLoading reverses each of these.
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.show();
                    mCb_check.setEnabled(false);
                    mTv_switch.setEnabled(false);
                    mTv_agree.setEnabled(false);
                    mSubmitLayout.setEnabled(false);
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * 结束加载
     */
    private void stopLoading(){
        // In this class it is reached only through the callback's onStopLoading. The post means it
        // runs after any startLoading already queued.
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingView.hide();
                    mCb_check.setEnabled(true);
                    mTv_switch.setEnabled(true);
                    mTv_agree.setEnabled(true);
                    mSubmitLayout.setEnabled(true);
                }
            });
        }catch (Exception e){

        }
    }

    /**
     * Called from onCreate after initView, which must already have set mTitlelayout and
     * mContentLayout. Each view's click listener looks its config up by key at click time and
     * passes the context given here to that config's custom interface. Root id 1 goes into the
     * title bar, and any other id goes into the content layout. A null map returns at once, and
     * one failing entry is skipped.
     */
    public void bindView(final Context context){

        try {
            final HashMap<String, AuthRegisterViewConfig> authRegisterViewConfigMap =  AuthSdkManager.getInstance().getAuthViewConfigs();
            if (authRegisterViewConfigMap == null){
                return;
            }
            for (final String key : authRegisterViewConfigMap.keySet()){
                try {
                    View customView = authRegisterViewConfigMap.get(key).getView();
                    customView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MethodInfo.onClickEventEnter(v, LoginActivity.class);
                            authRegisterViewConfigMap.get(key).getCustomInterface().onClick(context);
                            MethodInfo.onClickEventEnd();
                        }
                    });
                    if (authRegisterViewConfigMap.get(key).getRootViewId() == 1){
                        mTitlelayout.addView(customView);
                    }else {
                        mContentLayout.addView(customView);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * ActivityInfo is told after the platform finish, both for a normal finish and for finishes
     * from the registered callback.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * The host is notified first. A failing callback is caught, so the default back handling,
     * which finishes the page, still runs.
     */
    @Override
    public void onBackPressed() {
        try {
            AuthSdkManager.getInstance().getSdkCallback().onBack();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    /**
     * The ActivityInfo start call comes before super.onCreate and the end call comes at each exit,
     * including the failure return.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        // The theme must be read before initView and before onStart, which both dereference it.
        mLoginThemeConfig = AuthSdkManager.getInstance().getLoginThemeConfig();

        // Translucent status and navigation bars let the layout draw under them. onStart applies
        // these again and may replace them with solid colours.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // context is a final copy of this, so bindView's click listeners can capture it.
        mContext = this;
        final   Context context = this;

        // Any exception while inflating or initialising finishes the page and closes the trace.
        // The return then skips callback registration, so CallbackManager never sees a half-built
        // page.
        try {
            setContentView(ResourceUtils.getLayoutId(this,"gt_activity_one_login"));
            //加载界面
            initView();

            bindView(context);

        }catch (Exception e){
            e.printStackTrace();
            this.finish();
            ActivityInfo.endTraceActivity(getClass().getName());
            return;

        }

        // Registered only after a successful build, so onStopLoading and onFinish always find the
        // views already set.
        CallbackManager.getInstance().setActivityCallback(createActivityCallback(this));

        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Static, and holds the page through a WeakReference, so CallbackManager keeping the callback
     * does not keep a destroyed activity alive. Each method does nothing once the reference has
     * been cleared.
     */
    private static CallbackManager.ActivityCallback createActivityCallback(LoginActivity activity) {
        final WeakReference<LoginActivity> activityRef = new WeakReference<LoginActivity>(activity);
        return new CallbackManager.ActivityCallback() {
            @Override
            public void onFinish() {
                LoginActivity page = activityRef.get();
                if (page == null) {
                    return;
                }
                // Finishes first, then applies a custom transition only when both animation names
                // are non-empty. The enter animation is passed first and the exit second, as
                // overridePendingTransition expects.
                page.finish();
                String authExit = page.mLoginThemeConfig.getAuthPageActOut();
                String authEnter =page.mLoginThemeConfig.getActivityIn();
                if (!TextUtils.isEmpty(authExit)&&!TextUtils.isEmpty(authEnter)) {
                    page.overridePendingTransition(ResourceUtils.getAnimId(page,authEnter), ResourceUtils.getAnimId(page,authExit));
                }
            }

            @Override
            public void onStopLoading() {
                // Stops the spinner and re-enables the inputs; the host calls this when a login
                // attempt ends.
                LoginActivity page = activityRef.get();
                if (page != null) {
                    page.stopLoading();
                }
            }
        };
    }

    /**
     * Hides the spinner and detaches the custom views. Errors are only printed, so super.onDestroy
     * always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            if (mLoadingView != null){
                mLoadingView.hide();
            }
            removeView(mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Adds nothing to the platform behaviour; the page is not rebuilt for the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The ActivityInfo calls bracket the platform pause.
     */
    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }


    /**
     * The ActivityInfo calls bracket the platform restart.
     */
    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }


    /**
     * PrivacyClauseHelper.refresh is given the page and the theme every time the page comes back
     * to the foreground.
     */
    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        PrivacyClauseHelper.refresh(this,mLoginThemeConfig);
        ActivityInfo.endResumeTrace(getClass().getName());

    }

    /**
     * The window flags are applied again on every start, so the bar styling holds after the page
     * returns from the background.
     */
    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

                // A nonzero status colour replaces translucency with a solid bar of that colour,
                // while 0 keeps the status bar translucent. The same rule applies to the
                // navigation bar below.
                if (mLoginThemeConfig.getStatusBarColor() != 0){
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().setStatusBarColor(mLoginThemeConfig.getStatusBarColor());
                }
                if (mLoginThemeConfig.getNavigationBarColor() != 0){
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    getWindow().setNavigationBarColor(mLoginThemeConfig.getNavigationBarColor());
                }
            }
            // SYSTEM_UI_FLAG_VISIBLE is 0, so the else branch resets all system UI visibility
            // flags, not just the light-status flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mLoginThemeConfig.isLightColor()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    /**
     * ActivityInfo is told after the platform stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
