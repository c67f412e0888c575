/*
 * Stand-in backend (see StubServer): the mini login and one-key login of api/user/*. SMS and
 * voice codes are kept and printed (Store.codes, by mobile), never sent; from the fourth send to
 * a number within an hour a picture captcha is asked first (700-703 with captcha_result). A code
 * logs in once; a user is made on a number's first login. Accounts log in with their password.
 * authLogin turns a carrier token "<carrier>:<phone>:<random>" into a login.
 */
package com.selsavex.stub;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LoginArea implements StubServer.Area {
    /** Sends to one number, within the hour, before a picture captcha is asked. */
    static final int FREE_SENDS = 3;

    @Override
    public void register(StubServer s) {
        s.on("api.example", "/api/user/sendMobileCodeByChannel", r -> sendCode(r.json(), "sms"));
        s.on("api.example", "/api/user/sendVoiceCodeByChannel", r -> sendCode(r.json(), "voice"));
        s.on("api.example", "/api/user/captcha", r -> reply(200, "ok").put("captcha_result", Qopen.newCaptcha()));
        // the engine's classic sign-in (form with auth_info) shares this path: SignInArea's
        s.on("api.example", "/api/user/login", r -> r.param("auth_info") != null ? SignInArea.classicSignIn(r) : loginByCode(r.json()));
        s.on("api.example", "/api/user/login-account", r -> loginByPassword(r.json()));
        s.on("api.example", "/api/user/authLogin", r -> loginByCarrier(r.json()));
    }

    private static JSONObject sendCode(JSONObject body, String channel) throws Exception {
        String mobile = mobile(body);
        if (mobile == null) return reply(400, "手机号格式不正确");
        Map<String, Object> sends = Store.table("login.sends");
        long now = System.currentTimeMillis();
        long[] window = (long[]) sends.get(mobile);
        if (window == null || now - window[0] > 3600_000L) window = new long[]{now, 0};
        if (window[1] >= FREE_SENDS) {
            String id = body.optString("captcha_id", ""), text = body.optString("captcha", "");
            if (id.isEmpty() || text.isEmpty()) return captcha(701, "请输入图形验证码");
            String kept = Store.captchas.remove(id);
            if (kept == null || Long.parseLong(kept.split(":")[1]) < now) return captcha(703, "图形验证码已过期");
            if (!kept.split(":")[0].equalsIgnoreCase(text.trim())) return captcha(702, "图形验证码错误");
        }
        window[1]++;
        sends.put(mobile, window);
        Store.newCode(mobile, 6);
        System.out.println("[stub] " + channel + " code sent to " + mobile);
        return reply(200, "voice".equals(channel) ? "请注意接听语音电话" : "验证码已发送");
    }

    private static JSONObject captcha(int code, String msg) throws Exception {
        return reply(code, msg).put("captcha_result", Qopen.newCaptcha());
    }

    private static JSONObject loginByCode(JSONObject body) throws Exception {
        String mobile = mobile(body);
        String code = body.optString("verification_code", "");
        if (mobile == null || code.isEmpty() || !code.equals(Store.codes.get(mobile))) return reply(400, "验证码错误");
        Store.codes.remove(mobile);
        Store.User u = Store.byMobile(mobile);
        return session(u == null ? Store.newUser(mobile) : u);
    }

    private static JSONObject loginByPassword(JSONObject body) throws Exception {
        String account = decrypt(body.optString("mobile", ""));
        String password = body.optString("password", "");
        for (Store.User u : Store.users.values()) {
            boolean named = account != null && (account.equals(u.mobile) || account.equals(u.loginName));
            if (named && u.password != null && u.password.equals(password)) return session(u);
        }
        return reply(400, "账号或密码错误");
    }

    private static JSONObject loginByCarrier(JSONObject body) throws Exception {
        String[] token = body.optString("access_code", "").split(":");
        if (token.length != 3 || !token[1].matches("1\\d{10}") || !token[0].equals(body.optString("operator_type"))) {
            return reply(400, "一键登录失败");
        }
        Store.User u = Store.byMobile(token[1]);
        return session(u == null ? Store.newUser(token[1]) : u);
    }

    /** A new session for the user, with the user's info, as the app's LoginEntity reads it. */
    private static JSONObject session(Store.User u) throws Exception {
        JSONObject info = new JSONObject().put("user_id", u.id).put("phone", u.mobile).put("user_name", u.loginName)
                .put("nick_name", u.nickName).put("photo_url", u.faceUrl).put("gender", u.gender)
                .put("address", u.address);
        return reply(200, "登录成功").put("session_id", Store.newSession(u)).put("user_info", info);
    }

    private static JSONObject reply(int code, String msg) throws Exception {
        return new JSONObject().put("status_code", code).put("status", code == 200 ? "success" : "fail").put("msg", msg);
    }

    /** The 11-digit number the app sent AES-encrypted, or null. */
    private static String mobile(JSONObject body) {
        String m = decrypt(body.optString("mobile", ""));
        return m != null && m.matches("1\\d{10}") ? m : null;
    }

    /** The app's AES/CBC mobile encryption (util.AppUtil.encryptMobile) undone; null if it fails. */
    static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_KEY!".getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec("A-16-Byte-String".getBytes(StandardCharsets.UTF_8)));
            return new String(c.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
