/*
 * Runs a carrier one-tap login through the CtAuth SDK: it pre-fetches the number, opens a
 * customised auth page, then trades the carrier codes for an app login. requestPreLogin parses the
 * SDK reply, picks agreement text by operator and calls openAuthActivityDynamical, whose callback
 * parses again and, on success, calls LoginByTelecoms. parseJsonStr stores the operator and codes
 * in static fields; getLoginParams reads them into the request body and then clears them, so both
 * replies must be parsed before the login request is built. Each end state reports through
 * CTListener, and once the auth page is open every path closes it.
 */
package com.quavavo.o2o.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.com.chinatelecom.account.sdk.AuthPageConfig;
import cn.com.chinatelecom.account.sdk.AuthViewConfig;
import cn.com.chinatelecom.account.sdk.CtAuth;

import com.google.gson.Gson;
import com.quavavo.o2o.R;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.onkeylogin.account.LoginEntity;
import com.quavavo.o2o.model.TelecomsLoginData;
import com.quavavo.o2o.model.TelecomsLoginEntity;

import java.util.HashMap;

import org.json.JSONObject;

public class TelecomsLoginConfigUtils {
    /**
     * These fields are shared between the SDK callbacks and the login request. Only parseJsonStr
     * writes them and getLoginParams resets them to empty strings, so they hold the data of the
     * latest parsed reply that carried a data block.
     */
    private static String operatorType;
    private static String accessCode;
    private static String authCode;
    private static String expiredTime;

    /**
     * 预取号，成功后按运营商拼接协议文案并打开一键登录页
     */
    public static void requestPreLogin(final Activity mContext, final CTListener listener) {
        // 预取号接口增加回调 预取号成功或失败都会回调
        CtAuth.getInstance().requestPreLogin(null,authResult -> {
            // 正常返回
            if (parseJsonStr(authResult) == 0) {
                String msg;
                // A null or empty operator, and any operator code not listed below, fall back to
                // the same text as the CT case. Each carrier name used is four characters long,
                // which keeps the link offsets in getAuthViewDynamicConfig lined up.
                if (!TextUtils.isEmpty(operatorType)) {
                    if (operatorType.equalsIgnoreCase("CT") || operatorType.equalsIgnoreCase("UN")) {
                        msg = String.format("登录即同意《%s服务与隐私协议》与《示例网协议》并授权[示例]获取本机号码", "天翼账号");
                    } else if (operatorType.equalsIgnoreCase("CU")) {
                        msg = String.format("登录即同意《%s服务与隐私协议》与《示例网协议》并授权[示例]获取本机号码", "中国联通");
                    } else if (operatorType.equalsIgnoreCase("CM")) {
                        msg = String.format("登录即同意《%s服务与隐私协议》与《示例网协议》并授权[示例]获取本机号码", "中国移动");
                    } else {
                        msg = "登录即同意《天翼账号服务与隐私协议》与《示例网协议》并授权[示例]获取本机号码";
                    }
                } else {
                    msg = "登录即同意《天翼账号服务与隐私协议》与《示例网协议》并授权[示例]获取本机号码";
                }

                openAuthActivityDynamical(mContext, msg, listener);

            } else {
                // 预取号失败
                if (listener != null) {
                    // The caller gets the raw SDK reply string rather than the parsed code.
                    listener.requestPreLoginFail(authResult);
                }
            }
        });
    }

    /**
     * 进入一键登录页面
     */
    public static void openAuthActivityDynamical(final Activity mContext, final String msg, final CTListener listener) {
        // 设置授权页
        AuthPageConfig config = getAuthPageConfig(mContext);
        AuthViewConfig authViewConfig = getAuthViewDynamicConfig(mContext, msg);
        CtAuth.getInstance().openAuthActivity(mContext, config,
                authViewConfig, authResult -> {
                    // Parsing the auth reply also overwrites the stored codes that LoginByTelecoms
                    // needs. A reply that cannot be parsed yields -1 and falls into the last
                    // branch.
                    int state = parseJsonStr(authResult); // json字符串转化为对象
                    if (state == 0) {
                        LoginByTelecoms(mContext, listener);
                    } else if(80201 == state) {
                        if (listener != null){
                            listener.ctAuthFail(80201);
                        }
                        finishAuthActivity();
                    } else {
                        if (listener != null){
                            listener.ctAuthFail(80202);
                        }
                        finishAuthActivity();
                    }
                });
    }

    /**
     * 设置授权页
     *
     * @return
     */
    private static AuthPageConfig getAuthPageConfig(final Activity mContext) {
        // Maps the SDK's reusable widgets onto the app's own layouts, so each id must exist in the
        // layout it is paired with. The second and third extend views only close the auth page,
        // and the first does nothing on click.
        AuthPageConfig config = new AuthPageConfig.Builder()
                //设置原有authActivity的layout
                .setAuthActivityLayoutId(R.layout.ct_account_auth_activity_dynamic)
                //设置原有可复用控件的ID
                .setAuthActivityViewIds(
                        // 返回按钮
                        R.id.ct_account_nav_goback,
                        // 手机号码
                        R.id.ct_account_desensphone,
                        // logo
                        R.id.ct_account_brand_view,
                        // 一键登录按钮
                        R.id.ct_account_login_btn,
                        // 一键登录按钮loading
                        R.id.ct_account_login_loading,
                        // 一键登录按钮文案
                        R.id.ct_account_login_text,
                        // 切换账号
                        R.id.ct_account_other_login_way,
                        // 隐私页选框
                        R.id.ct_auth_privacy_checkbox,
                        // 隐私页选框展示的隐私协议文案
                        R.id.ct_auth_privacy_text_dynamic)
                //设置隐私弹窗的layout
                .setPrivacyDialogLayoutId(R.layout.ct_account_privacy_dialog_dynamic)
                //设置原有可复用控件的ID
                .setPrivacyDialogViewIds(
                        // 隐私弹窗展示的隐私协议文案
                        R.id.ct_account_dialog_privacy_dynamic,
                        // 弹窗取消按钮
                        R.id.ct_account_dialog_cancel,
                        // 弹窗确认按钮
                        R.id.ct_account_dialog_confirm)
                //设置隐私协议webview页的layout
                .setWebviewActivityLayoutId(R.layout.ct_account_privacy_webview_activity)
                //设置原有可复用控件的ID
                .setWebviewActivityViewIds(R.id.ct_account_webview_goback, R.id.ct_account_progressbar_gradient, R.id.ct_account_webview)
                //设置扩展布局1
                .setExtendView1(R.id.ct_account_other_login_way2,
                        // 其它方式登录，点击无操作
                        view -> {
                        })
                //设置扩展布局2（QQ登录）
                .setExtendView2(R.id.iv_login_by_qq,
                        view -> {
                            // 关闭授权页
                            finishAuthActivity();
                        })
                //设置扩展布局3（微信登录）
                .setExtendView3(R.id.iv_login_by_wechat,
                        view -> {
                            // 关闭授权页
                            finishAuthActivity();
                        })
                //设置打开APP认证页的进场和离场动画
                .setStartActivityTransition(R.anim.anim_right_in, R.anim.anim_right_out)
                .build();
        return config;
    }

    /**
     * 设置授权页UI
     *
     * @return
     */
    private static AuthViewConfig getAuthViewDynamicConfig(final Activity mContext, String msg) {
        // 配合AuthPageConfig使用
        AuthViewConfig.Builder builder = new AuthViewConfig.Builder();
        // One colour value tints both agreement links in the page text and in the dialog, and also
        // the dialog frame.
        int statusBarColor = -16744489;
        // The link ranges are fixed character offsets into msg. In '登录即同意《天翼账号服务与隐私协议》与《示例网协议》…',
        // '《' sits at index 5, '》' at 17 and '与' at 18, and '《示例网协议》' runs from 19 to 25. Changing
        // the wording or the length of the carrier name shifts these positions.
        AuthViewConfig authViewConfig = builder.setPrivacyTextView(R.id.ct_auth_privacy_text_dynamic,
                msg, -6710887, 13)
                // 运营商隐私协议链接的起始位置和颜色
                .setCtAccountPrivacyProtocolLink(5, 18, statusBarColor)
                // 自定义隐私协议的起始位置、颜色、跳转的URL及名称
                .setCustomPrivacyProtocolLink(19, 26, statusBarColor, "https://agreement.example/page/agreement.html", "示例网协议")
                .setDialogView(R.id.ct_account_dialog_layout, R.drawable.alert_bg, statusBarColor,16)
                .setDialogPrivacyText(R.id.ct_account_dialog_privacy_dynamic, msg, 0xd9000000,16)
                //运营商隐私协议在弹窗中的起始位置和颜色
                .setDialogCtAccountPrivacyProtocolLink(5, 18, statusBarColor)
                //自定义隐私协议在弹窗中的起始位置、颜色、跳转的URL及名称
                .setDialogCustomPrivacyProtocolLink(19, 26, statusBarColor, "https://agreement.example/page/agreement.html", "示例网协议")
                //自定义隐私协议页导航栏
                .setPrivacyWebviewActivity(R.id.ct_account_webview_nav_layout, R.id.ct_account_webview_nav_title)
                .build();
        return authViewConfig;
    }


    /**
     * 解析预取号、授权返回的json字符串，并保存其中的取号信息
     *
     * @return 返回码，解析失败时为-1
     */
    private static int parseJsonStr(String authJsonStr) {
        // Starting at -1 means a null reply, malformed JSON or a null entity (getResult then
        // throws) all return -1 through the catch.
        int result = -1;
        try {
            TelecomsLoginEntity telecomsLoginEntity = new Gson().fromJson(authJsonStr, TelecomsLoginEntity.class);
            result = telecomsLoginEntity.getResult();
            TelecomsLoginData telecomsLoginData = telecomsLoginEntity.getData();
            // The fields change only when a data block is present. A reply without one keeps the
            // values from earlier parses, and a reply with one replaces all four, null values
            // included.
            if (telecomsLoginData != null) {
                accessCode = telecomsLoginData.getAccessCode();
                authCode = telecomsLoginData.getAuthCode();
                expiredTime = telecomsLoginData.getExpiredTime();
                operatorType = telecomsLoginData.getOperatorType();
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }


    /**
     * 关闭授权页
     */
    public static void finishAuthActivity() {
        CtAuth.getInstance().finishAuthActivity();
    }

    /**
     * 使用运营商授权信息登录并保存登录信息
     */
    @SuppressLint("LongLogTag")
    private static void LoginByTelecoms(final Activity mContext, final CTListener listener) {
        // getLoginParams runs here, so the stored codes are already cleared before any response
        // arrives.
        QPIManager.callNormalService(mContext, "https://api.example/api/user/authLogin", new JSONObject(getLoginParams()), result -> {
            // Success needs both the success flag and a raw JSON body; if either is missing, it
            // counts as a failure. The whole body is mapped to LoginEntity and saved through
            // DataManager before the listener is told.
            if (result.success() && result.rawJsonObject != null) {
                Log.d("TelecomsLoginConfigUtils", "登录成功");
                DataManager.updateLoginInfo(mContext, new Gson().fromJson(result.rawJsonObject.toString(), LoginEntity.class));
                if (listener != null) {
                    listener.getUserInfoSuccess();
                }
                finishAuthActivity();
            } else {
                Log.d("TelecomsLoginConfigUtils", "数据为空");
                if (listener != null) {
                    listener.getUserInfoFail();
                }
                finishAuthActivity();
            }
        }, false, true);
    }

    /**
     * Builds the login request body from the stored codes plus a fixed app tag. A second call with
     * no parse in between sends empty strings, because the fields are cleared below.
     */
    public static HashMap getLoginParams() {
        HashMap body = new HashMap();
        body.put("access_code", accessCode);
        body.put("auth_code", authCode);
        body.put("operator_type", operatorType);
        body.put("expired_time", expiredTime);
        body.put("from_app", "zhuangxiuApp");
        // 清空值
        accessCode = "";
        authCode = "";
        operatorType = "";
        expiredTime = "";
        return body;
    }

    /**
     * Callbacks for each stage: requestPreLoginFail before the auth page opens, ctAuthFail for
     * page results other than 0, and getUserInfoSuccess or getUserInfoFail after the login
     * request.
     */
    public interface CTListener {
        /**
         * 预取号失败
         */
        void requestPreLoginFail(String result);

        /**
         * 换取用户信息成功
         */
        void getUserInfoSuccess();

        /**
         * 换取用户信息失败
         */
        void getUserInfoFail();

        /**
         * 天翼登录失败
         */
        void ctAuthFail(int code);
    }
}
