/*
 * Stand-in backend (see StubServer): classic sign-in, register, forgotten password, bind mobile and
 * third-party accounts (QOPEN user/*; user/login through LoginArea), and plain stand-ins of the
 * WeChat and Weibo OAuth hosts.
 * Initial and reset passwords are kept in Store.codes under "pwd:<mobile>", bind codes under the
 * mobile, and printed, never sent; from the fourth request to a number within an hour a picture
 * captcha is asked first. A third-party account (td_type + its user id) is a user without a mobile
 * (mobile_status 0) until user/bindMobile gives it one (1). On the OAuth hosts a WeChat code names
 * its WeChat user (openid derived from appid and code) and is used once; a Weibo uid is its user.
 */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

public final class SignInArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.qopen("v2/user/getPwdByMobile", c -> {
            JSONObject m = c.json();
            String mobile = m.optString("mobile");
            if (!mobile.matches("1\\d{10}")) return Qopen.status(400, "手机号码不正确");
            boolean known = Store.byMobile(mobile) != null;
            if (m.optInt("pwd_type") == 1 && known) return Qopen.status(405, "该手机已经注册");
            if (m.optInt("pwd_type") == 2 && !known) return Qopen.status(404, "该手机号码未注册");
            limit(c, mobile);
            Store.newCode("pwd:" + mobile, 6);
            return Qopen.ok(null);
        });
        s.qopen("v2/user/sendMobileCode", c -> {
            String mobile = c.json().optString("mobile");
            if (!mobile.matches("1\\d{10}")) return Qopen.status(400, "手机号码不正确");
            limit(c, mobile);
            Store.newCode(mobile, 6);
            return Qopen.ok(null);
        });
        s.qopen("user/mobileRegistV2", c -> {
            JSONObject m = c.json();
            String mobile = m.optString("mobile");
            if (Store.byMobile(mobile) != null) return Qopen.status(405, "该手机已经注册");
            if (!takeCode("pwd:" + mobile, m.optString("pwd"))) return Qopen.status(400, "初始密码错误");
            Store.User u = Store.newUser(mobile);
            u.password = m.optString("pwd");
            return signIn(c, u);
        });
        s.qopen("user/initPassword", c -> {
            JSONObject m = c.json();
            Store.User u = Store.byMobile(m.optString("mobile"));
            if (u == null) return Qopen.status(404, "该手机号码未注册");
            if (!takeCode("pwd:" + u.mobile, m.optString("pwd"))) return Qopen.status(400, "初始密码错误");
            u.password = m.optString("pwd");
            return signIn(c, u);
        });
        s.qopen("user/resetPassword", c -> {
            JSONObject m = c.json();
            Store.User u = c.user();
            if (u == null || !u.id.equals(m.optString("id"))) return Qopen.status(401, "请先登录");
            if (!m.optString("password").equals(u.password)) return Qopen.status(400, "原密码错误");
            String pwd = m.optString("newPassword");
            if (pwd.length() < 6 || pwd.length() > 16) return Qopen.status(400, "密码不符合要求");
            u.password = pwd;
            return Qopen.ok(null);
        });
        s.qopen("user/bindMobile", c -> {
            JSONObject m = c.json();
            Store.User u = Store.users.get(m.optString("id"));
            String mobile = m.optString("mobile");
            if (u == null) return Qopen.status(404, "用户不存在");
            if (Store.byMobile(mobile) != null) return Qopen.status(405, "该手机号已被占用");
            if (!takeCode(mobile, m.optString("code"))) return Qopen.status(400, "验证码错误");
            u.mobile = mobile;
            return Qopen.ok(null);
        });
        s.qopen("user/third/info", c -> {
            JSONObject m = c.json();
            JSONObject td = m.getJSONObject("td_user");
            String type = m.optString("td_type");
            String uid = td.optString("unionid", td.optString("idstr", td.optString("openid")));
            if (uid.isEmpty() || !type.matches("QQ|Weixin|Sina")) return Qopen.status(400, "第三方账号无效");
            Map<String, Object> accounts = Store.table("signin.third");
            Store.User u = Store.users.get(String.valueOf(accounts.get(type + ":" + uid)));
            if (u == null) {
                u = Store.newUser(null);
                u.nickName = td.optString("nickname", td.optString("screen_name", u.id));
                u.loginName = type + "_" + u.id;
                accounts.put(type + ":" + uid, u.id);
            }
            return u.mobile == null ? Qopen.ok(info(u)) : signIn(c, u);
        });

        s.on("api.weixin.qq.com", "/sns/oauth2/access_token", r -> {
            String code = r.param("code");
            Object openid = code == null ? null : Store.table("signin.wx.codes").put(code, "used");
            if (code == null || r.param("appid") == null || r.param("secret") == null || openid != null) {
                return wxError(40029, "invalid code");
            }
            return wxToken("o" + Qopen.md5(r.param("appid") + code.split("\\.")[0]).substring(0, 27));
        });
        s.on("api.weixin.qq.com", "/sns/oauth2/refresh_token", r -> {
            Object openid = Store.table("signin.wx.refresh").get(String.valueOf(r.param("refresh_token")));
            if (openid == null || !"refresh_token".equals(r.param("grant_type"))) return wxError(40030, "invalid refresh_token");
            return wxToken((String) openid);
        });
        s.on("api.weixin.qq.com", "/sns/auth", r -> wxOpenid(r) == null ? wxError(40003, "invalid openid")
                : new JSONObject().put("errcode", 0).put("errmsg", "ok"));
        s.on("api.weixin.qq.com", "/sns/userinfo", r -> {
            String openid = wxOpenid(r);
            if (openid == null) return wxError(40003, "invalid openid");
            return new JSONObject().put("openid", openid).put("nickname", "微信用户" + openid.substring(1, 5))
                    .put("sex", 0).put("province", "").put("city", "").put("country", "CN").put("headimgurl", "")
                    .put("privilege", new JSONArray()).put("unionid", "u" + Qopen.md5(openid).substring(0, 27));
        });
        s.on("api.weibo.com", "/2/users/show.json", r -> {
            String uid = r.param("uid");
            if (uid == null || !uid.matches("\\d+") || r.param("access_token") == null) {
                r.status = 400;
                return new JSONObject().put("error", "invalid_access_token").put("error_code", 21332);
            }
            return new JSONObject().put("id", Long.parseLong(uid)).put("idstr", uid).put("screen_name", "微博用户" + uid)
                    .put("name", "微博用户" + uid).put("gender", "n").put("profile_image_url", "");
        });
    }

    /**
     * The engine's user/login (classic sign-in): it shares https://api.example/api/user/login with
     * the Retrofit mini login, so LoginArea hands on the calls that carry the engine's auth_info.
     */
    static Object classicSignIn(Req r) throws Exception {
        return Qopen.serve(r, c -> {
            JSONObject m = c.json();
            String name = m.optString("login_name"), pwd = m.optString("pwd");
            for (Store.User u : Store.users.values()) {
                if ((name.equals(u.mobile) || name.equals(u.loginName)) && u.password != null && u.password.equals(pwd)) {
                    return signIn(c, u);
                }
            }
            return Qopen.status(400, "账号或密码错误");
        });
    }

    /** The user's LoginInfo with mobile_status, and a new session for the reply's auth_info. */
    private static JSONObject signIn(Qopen.Call c, Store.User u) throws Exception {
        c.session = Store.newSession(u);
        return Qopen.ok(info(u));
    }

    private static JSONObject info(Store.User u) throws Exception {
        return new JSONObject().put("id", u.id).put("mobile", u.mobile == null ? "" : u.mobile)
                .put("login_name", u.loginName).put("absolute_face_image_url", u.faceUrl)
                .put("mobile_status", u.mobile == null ? 0 : 1);
    }

    /** True once for the code kept under key. */
    private static boolean takeCode(String key, String code) {
        return !code.isEmpty() && Store.codes.remove(key, code);
    }

    /** From the fourth request to a number within the hour, a picture captcha must be answered. */
    private static void limit(Qopen.Call c, String mobile) throws Qopen.Answer {
        Map<String, Object> sends = Store.table("signin.sends");
        long now = System.currentTimeMillis();
        long[] window = (long[]) sends.get(mobile);
        if (window == null || now - window[0] > 3600_000L) window = new long[]{now, 0};
        if (window[1] >= LoginArea.FREE_SENDS) c.requireCaptcha();
        window[1]++;
        sends.put(mobile, window);
    }

    private static JSONObject wxToken(String openid) throws Exception {
        String access = UUID.randomUUID().toString().replace("-", ""), refresh = UUID.randomUUID().toString().replace("-", "");
        Store.table("signin.wx.access").put(access, openid);
        Store.table("signin.wx.refresh").put(refresh, openid);
        return new JSONObject().put("access_token", access).put("expires_in", 7200).put("refresh_token", refresh)
                .put("openid", openid).put("scope", "snsapi_base,snsapi_userinfo");
    }

    /** The openid the request names, if its access_token was given to it; else null. */
    private static String wxOpenid(Req r) {
        Object openid = Store.table("signin.wx.access").get(String.valueOf(r.param("access_token")));
        return openid != null && openid.equals(r.param("openid")) ? (String) openid : null;
    }

    private static JSONObject wxError(int code, String msg) throws Exception {
        return new JSONObject().put("errcode", code).put("errmsg", msg);
    }
}
