/*
 * Normalizes in-app web URLs and builds fixed page URLs on the app's own host. canonicalUrl runs
 * three steps in order: it first substitutes the city tag, then replaces the host, then runs the
 * scheme step, which returns its input as is.
 */
package com.quavavo.o2o.common;

import android.net.Uri;

import com.quavavo.o2o.BuildConfig;

import java.util.Locale;

public final class UrlProvider {

    /** The app's own web host, the one that the configured hosts are turned into. */
    private static final String HOST = "m.sample.example";

    /**
     * 替换城市标记, 并把已配置的域名换成应用的域名
     *
     * @param url 完整地址或以/开头的路径
     */
    public static String canonicalUrl(String url) {
        return canonicalScheme(canonicalHost(canonicalCityTag(url)));
    }

    public static String canonicalHost(String url) {
        try {
            Uri uri = Uri.parse(url);
            String rawHost = uri.getHost();

            // A relative path has a null host, which passes this check but matches no configured
            // host, so it comes back unchanged.
            if (!"".equals(rawHost)) {
                for (String host : BuildConfig.JIA_HOSTS) {
                    // 命中已配置的域名时, 换成应用的域名
                    if (host.equals(rawHost)) {
                        // Only the first occurrence is replaced, and replaceFirst treats rawHost
                        // as a regular expression.
                        return url.replaceFirst(rawHost, HOST);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return url;
    }

    public static String canonicalCityTag(String url) {
        try {
            // Every "@city" is replaced; if the url or the tag is null, the thrown error is
            // ignored and the input comes back unchanged.
            url = url.replace("@city", DataManager.getInstance().readCityTag());
        } catch (Exception e) {
            // ignore
        }
        return url;
    }

    public static String canonicalScheme(String url) {
        return url;
    }

    public static String buildUrl(String path) {
        // Always http, then HOST, then the path exactly as given, so the path should start with a
        // slash.
        return String.format(Locale.getDefault(), "%s://%s%s", "http", HOST, path);
    }

    public static String getUrlForCart() {
        return buildUrl("/mall/order/cart/");
    }

    public static String getUrlForMCL() {
        return buildUrl("/mall/hd/category/");
    }

    public static String getUrlForHXSJ() {
        return buildUrl("/zx/sheji/");
    }

}
