/*
 * Holds channel app ids, keys, the Weibo redirect and the Weibo scope as mutable static fields.
 * ShareHandler's init methods overwrite the ids and keys, so a channel's init must run before its
 * share reads them.
 */
package com.selsavex.plugin.share;

public class ShareConst {
    // - weixin
    public static String WX_APP_ID = "";
    public static String WX_APP_SECRET = "";

    // - qq
    public static String TENCENT_APP_ID = "";
    public static String TENCENT_APP_KEY = "";

    // - weibo
    public static String WEIBO_APP_KEY = "";
    public static String WEIBO_APP_SECRET = "";
    public static String WEIBO_REDIRECT_URL = "";
    public static String WEIBO_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

}
