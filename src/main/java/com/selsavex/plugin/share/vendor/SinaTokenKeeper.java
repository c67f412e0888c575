/*
 * Saves a Weibo OAuth token's four parts to a private preferences file and rebuilds the token from
 * them; nothing here checks whether the token has expired.
 */
package com.selsavex.plugin.share.vendor;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token that an authorization gave, so later shares send it.
 */
public class SinaTokenKeeper {
    private static final String PREFERENCES_NAME = "plugin_share_weibo";

    /**
     * A null context or token is ignored. apply() writes in the background, so the values can be
     * read in this process at once but reach disk later.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (null == context || null == token) {
            return;
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    /**
     * Null when no token was kept.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Only the access_token key decides whether a token exists; missing other parts fall back
        // to an empty string or to 0.
        if (!pref.contains("access_token")) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString("uid", ""));
        token.setToken(pref.getString("access_token", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setExpiresTime(pref.getLong("expires_time", 0));
        return token;
    }
}
