package com.selsavex.plugin.auth;

/**
 * Empty until AuthHandler.initWXHandler or initSinaHandler fills them in (Plugins.init at launch,
 * with the keys ShareConst gets).
 */
public class AuthConst {
    // 微信变量
    public static String WX_APP_ID = "";
    public static String WX_APP_SECRET = "";
    // 微博变量
    public static String WEIBO_APP_KEY = "";
    public static String WEIBO_APP_SECRET = "";
    public static String WEIBO_REDIRECT_URL = "";
    /**
     * Comma-separated Weibo scopes passed to AuthInfo.
     */
    public static String WEIBO_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
}
