/*
 * Stand-in backend (see StubServer): binding and changing the signed-in user's mobile (REST
 * api/user/*). Codes are the ones LoginArea's sendMobileCodeByChannel kept in Store.codes, by
 * mobile. applyMergeAccount binds a number to the user (merge_status 0) unless another user holds
 * it (3). A change is two calls: verifyMobileCode proves the current number, then within ten
 * minutes updateMobileWithCode moves the user to a new number that nobody else holds.
 */
package com.selsavex.stub;

import org.json.JSONObject;

import java.util.Map;

public final class PhoneArea implements StubServer.Area {
    /** How long a verified current number allows a change. */
    static final long VERIFIED_FOR = 600_000L;

    @Override
    public void register(StubServer s) {
        s.rest("api/user/applyMergeAccount", r -> signedIn(r, (u, mobile) -> {
            Store.User holder = Store.byMobile(mobile);
            if (holder != null && holder != u) return Rest.reply(200, "该手机号已被其他账号绑定").put("merge_status", 3);
            Store.codes.remove(mobile);
            u.mobile = mobile;
            return Rest.reply(200, "绑定成功").put("merge_status", 0);
        }));
        s.rest("api/user/verifyMobileCode", r -> signedIn(r, (u, mobile) -> {
            if (!mobile.equals(u.mobile)) return Rest.reply(400, "手机号与当前账号不符");
            Store.codes.remove(mobile);
            verified().put(u.id, System.currentTimeMillis());
            return Rest.reply(200, "验证成功");
        }));
        s.rest("api/user/updateMobileWithCode", r -> signedIn(r, (u, mobile) -> {
            Long at = (Long) verified().get(u.id);
            if (at == null || System.currentTimeMillis() - at > VERIFIED_FOR) return Rest.reply(400, "请先验证原手机号");
            Store.User holder = Store.byMobile(mobile);
            if (holder != null && holder != u) return Rest.reply(400, "该手机号已被其他账号绑定");
            Store.codes.remove(mobile);
            verified().remove(u.id);
            u.mobile = mobile;
            return Rest.reply(200, "更换成功");
        }));
    }

    interface Action {
        JSONObject run(Store.User u, String mobile) throws Exception;
    }

    /** The caller must be signed in and send the code kept for the (encrypted) mobile it names. */
    private static JSONObject signedIn(Req r, Action a) throws Exception {
        Store.User u = Rest.user(r);
        if (u == null) return new JSONObject().put("status_code", 401).put("status", "error").put("msg", "请先登录");
        JSONObject body = r.json();
        String mobile = LoginArea.decrypt(body.optString("mobile", ""));
        if (mobile == null || !mobile.matches("1\\d{10}")) return Rest.reply(400, "手机号格式不正确");
        String code = body.optString("code", "");
        if (code.isEmpty() || !code.equals(Store.codes.get(mobile))) return Rest.reply(400, "验证码错误");
        return a.run(u, mobile);
    }

    private static Map<String, Object> verified() {
        return Store.table("phone.verified");
    }
}
