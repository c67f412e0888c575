/*
 * Defines the host-side hooks that a web container calls into: user, city, session and tracking
 * values it reads, UI actions it triggers, and callbacks for sharing, location and WeChat payment.
 * Every method has a default, so an implementer overrides only what it supports; left alone, most
 * getters return empty strings and actions do nothing. reflectUrl is the one method with real
 * logic: it rewrites known shop hosts to the H5 host using isAllowTestDomain, getH5Schema and
 * getH5Host, so overriding those three changes its output.
 */
package com.quavavo.o2o.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.dalderix.view.ZXWebView;
import com.dalderix.view.webview.ShareEntity;
import com.dalderix.view.webview.WXPayResultHandler;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public interface WebViewDelegate {

    /**
     * Two-argument callback that hands results back: a status code and message for share, two
     * coordinates for locate.
     */
    interface Function2<P1, P2> {
        void apply(P1 p1, P2 p2);
    }

    default String getSign() {
        return "";
    }

    default String getUserId() {
        return "";
    }

    default String getUserIdMd5(String appId) {
        return "";

    }

    default String getNickName() {
        return "";
    }

    default String getCityName() {
        return "";
    }

    default String getCityPinYin() {
        return "";
    }

    default String getCitySource() {
        return "OTHER";
    }

    default String getCityTag() {
        return "";
    }

    default String getWxAppId() {
        return "";
    }


    default String getSessionId() {
        return "";
    }

    default String getLbsCityName() {
        return "";
    }

    default String getLbsCityPinyin() {
        return "";
    }

    default void hideProgress() {
    }

    default void showProgress() {
    }

    default void openPDF(String video, String title) {
    }

    /**
     * 更新title
     */
    default void updateTitleBarUI(String title, String subTitle) {
    }

    default void logout() {

    }

    default void jumpLogin() {

    }

    default void call(String number) {

    }

    default void popup(String content) {
    }

    default boolean isAllowTestDomain() {
        return false;
    }

    default String getUserIdEncrypted() {
        return "";
    }

    default String getExternalIP() {
        return "";
    }


    default void onLoadChanged(ZXWebView zxWebView, int progress, boolean canGoBack, boolean canGoForward) {

    }

    default boolean handleCustomScheme(String url) {
        return true;
    }

    default String getAbsoluteFaceImageUrl() {
        return "";
    }

    default void backForward(String action) {
    }

    default void preLoad(String initUrl) {
    }

    default void preReLoad(String initUrl) {
    }

    default void openPushDialog(int preDay) {
    }

    /**
     * 动态设置标题工具条是否显示
     */
    default void setTitleBarVisibility(boolean visible) {
    }

    /**
     * 更新标题工具条文字
     *
     * @param text 标题内容
     */
    default void setTitleBarText(String text) {
    }

    default void documentIsEmpty(boolean show) {
    }

    default void scan() {
    }

    /**
     * 分享
     *
     * @param shareEntity shareEntity 分享实体
     * @param callback    分享回调，可为null；默认回调 203（分享不可用）
     */
    default void share(final ShareEntity shareEntity, final Function2<Integer, String> callback) {
        if (callback != null) {
            callback.apply(203, "");
        }

    }

    /**
     * 接收H5分享的结果
     */
    default void shareCheck(boolean canShare) {

    }

    /**
     * Forwards to shareCheck, so an implementer that overrides only shareCheck also receives
     * shareEnable calls.
     */
    default void shareEnable(boolean canShare) {
        shareCheck(canShare);
    }

    default void filterCheck(boolean canShare) {

    }

    /**
     * 接收H5收藏的结果
     */
    default void collectCheck(boolean canShare) {

    }


    default void finishActivity() {
    }

    default void showExclusiveLiveTipCallback() {
    }

    default void registerWXPayCallback(WXPayResultHandler wxPayResultHandler) {

    }

    default void unregisterWXPayCallback(WXPayResultHandler wxPayResultHandler) {

    }

    default String getLastPageId() {
        return "";
    }

    default String getLastEventId() {
        return "";
    }

    default String getLastObjectId() {
        return "";
    }

    default String getLastEventTitle() {
        return "";
    }

    default String getLastActionInfo() {
        return "";
    }

    default String getLastObjectIndex() {
        return "";
    }

    default String getLastObjectSch() {
        return "";
    }

    default void onBonus() {

    }

    default void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    default String getLifeCycleSessionId() {
        return "";
    }

    default String getMiniProUserNameForPay() {
        return "";
    }

    /**
     * 定位，一次
     */
    default void locate(Function2<Double, Double> callback) {
        // The default answers at once with negative zero for both values, while getLongitude and
        // getLatitude default to -1, so the two paths report "no location" with different values.
        if (callback != null) {
            callback.apply(-0d, -0d);
        }
    }

    default Double getLongitude() {
        return -1d;
    }

    default Double getLatitude() {
        return -1d;
    }

    /**
     * Interface fields are implicitly public static final, so this one list is shared by all
     * implementers; the reference is fixed but the ArrayList contents are not. Order matters:
     * reflectUrl drops index 0, the test host, when test domains are disallowed.
     */
    List<String> _defaultHosts = new ArrayList<String>() {{
        add("test.m.shop.example");
        add("m.shop.example");
        add("news.m.shop.example");
        add("news.shop.example");
    }};


    default String reflectUrl(String url) {
        // Only strings starting with "http" (which includes https) are considered; null, empty and
        // other schemes are returned unchanged.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            List<String> hosts = _defaultHosts;
            if (!isAllowTestDomain()) {
                hosts = _defaultHosts.subList(1, _defaultHosts.size());
            }
            try {
                Uri uri = Uri.parse(url);
                // Hosts are matched by exact string comparison; a URL without a host gives null,
                // which matches no entry.
                if (hosts.contains(uri.getHost())) {
                    url = uri.buildUpon()
                            .scheme(getH5Schema()) // schema
                            .encodedAuthority(new URI(
                                    getH5Schema(), // schema
                                    uri.getUserInfo(), // userInfo
                                    getH5Host(), // host
                                    uri.getPort(), // port
                                    null, null, null).getRawAuthority())
                            // path, query and fragment keep their original encoding
                            .build()
                            .toString();
                }
            } catch (Exception e) {

            }
        }
        // Any parse or URI-construction failure is swallowed, so the caller gets the original
        // string back.
        return url;
    }

    default String getH5Schema() {
        return "https";

    }

    default String getH5Host() {
        return "h5.m.shop.example";
    }

}
