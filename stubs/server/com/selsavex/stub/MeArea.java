/*
 * Stand-in backend (see StubServer): the me tab and the profile screen. The profile of the
 * session's user (Store.User: nick name, gender, city, address, face) is read and changed here;
 * a change names its user_id, which must be the session's. Upload: applyUploadToken gives a token
 * that lives for the asked expire seconds; upload.qiniu.com takes a multipart form (key, token,
 * file) with a live token, keeps the bytes under key and answers its fileID, which
 * imgmall.tg.com.cn/<fileID> serves. sys/logout ends the session. The 3D status (jjr) lists the
 * user's virtual-room records kept in Store.table("me.virtual") (user id -> JSONArray).
 */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

public final class MeArea implements StubServer.Area {
    static final String[] GENDERS = {"", "男", "女"};

    @Override
    public void register(StubServer s) {
        s.qopen("user/getUserInfo", c -> {
            Store.User u = c.user();
            if (u == null) return Qopen.status(401, "请先登录");
            return Qopen.ok(profile(u));
        });
        s.qopen("user/updateUserNickName", c -> change(c, (u, m) -> {
            String name = m.optString("nick_name", "").trim();
            if (name.isEmpty() || name.length() > 20) return Qopen.status(400, "昵称不合法");
            u.nickName = name;
            return Qopen.ok(null);
        }));
        s.qopen("user/updateUserGender", c -> change(c, (u, m) -> {
            String g = m.optString("gender");
            if (!"1".equals(g) && !"2".equals(g)) return Qopen.status(400, "性别不合法");
            u.gender = g;
            return Qopen.ok(null);
        }));
        s.qopen("user/updateUserLocate", c -> change(c, (u, m) -> {
            String city = m.optString("city_id", "");
            if (!city.matches("\\d{3,7}")) return Qopen.status(400, "地区不合法");
            u.cityId = city;
            u.address = m.optString("address", u.address);
            return Qopen.ok(null);
        }));
        s.qopen("user/updateFaceImg", c -> change(c, (u, m) -> {
            String url = m.optString("face_image_url", "");
            if (!url.startsWith("http")) return Qopen.status(400, "头像地址不合法");
            u.faceUrl = url;
            return Qopen.ok(null);
        }));
        s.qopen("applyUploadToken", c -> {
            long expire = c.json().optLong("expire", 3600);
            String token = UUID.randomUUID().toString().replace("-", "");
            Store.table("me.uploadTokens").put(token, System.currentTimeMillis() + expire * 1000);
            return Qopen.ok(null).put("uploadToken", token);
        });
        s.qopen("sys/logout", c -> {
            if (c.session != null) Store.sessions.remove(c.session);
            c.session = null;
            return Qopen.ok(null);
        });
        s.on("upload.qiniu.com", "/", MeArea::upload);
        s.on("imgmall.tg.com.cn", "/*", r -> {
            byte[] data = (byte[]) Store.table("me.files").get(r.path.substring(1));
            r.contentType = "image/jpeg";
            return data;
        });
        s.on("jjr.decor-app.example", "/api/Virtual/getListBtQJID", r -> {
            Object rooms = Store.table("me.virtual").get(String.valueOf(r.param("qj_user_id")));
            return new JSONObject().put("code", 200).put("info", rooms == null ? new JSONArray() : rooms);
        });
    }

    interface Change {
        JSONObject apply(Store.User u, JSONObject msg) throws Exception;
    }

    private static JSONObject change(Qopen.Call c, Change change) throws Exception {
        Store.User u = c.user();
        if (u == null) return Qopen.status(401, "请先登录");
        JSONObject m = c.json();
        if (!u.id.equals(m.optString("user_id"))) return Qopen.status(403, "不能修改他人资料");
        return change.apply(u, m);
    }

    static JSONObject profile(Store.User u) throws Exception {
        int g = "1".equals(u.gender) ? 1 : "2".equals(u.gender) ? 2 : 0;
        return new JSONObject().put("id", u.id).put("mobile", u.mobile).put("login_name", u.loginName)
                .put("nick_name", u.nickName).put("absolute_face_image_url", u.faceUrl)
                .put("gender", u.gender).put("gender_name", GENDERS[g])
                .put("city_id", u.cityId).put("address", u.address);
    }

    /** A multipart form: the fields key and token, and the file's bytes. */
    private static Object upload(Req r) throws Exception {
        String type = String.valueOf(r.header("Content-Type"));
        int b = type.indexOf("boundary=");
        if (!"POST".equals(r.method) || b < 0) {
            r.status = 400;
            return new JSONObject().put("error", "multipart form expected");
        }
        byte[] sep = ("--" + type.substring(b + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String key = null, token = null;
        byte[] file = null;
        int at = indexOf(r.body, sep, 0);
        while (at >= 0) {
            int head = at + sep.length + 2, next = indexOf(r.body, sep, head);
            int bodyAt = indexOf(r.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            if (next < 0 || bodyAt < 0 || bodyAt > next) break;
            String headers = new String(r.body, head, bodyAt - head, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(r.body, bodyAt + 4, next - 2);
            if (headers.contains("filename=")) file = value;
            else if (headers.contains("name=\"key\"")) key = new String(value, StandardCharsets.UTF_8);
            else if (headers.contains("name=\"token\"")) token = new String(value, StandardCharsets.UTF_8);
            at = next;
        }
        Map<String, Object> tokens = Store.table("me.uploadTokens");
        // Only a token that applyUploadToken put in this table is accepted, and only until the
        // time stored for it. Qiniu's own upload service works differently: it accepts a token
        // signed with the account's keys and reads the token's deadline from the upload policy
        // encoded inside it.
        Long until = token == null ? null : (Long) tokens.get(token);
        if (until == null || until < System.currentTimeMillis()) {
            r.status = 401;
            return new JSONObject().put("error", "bad token");
        }
        if (key == null || file == null || file.length == 0) {
            r.status = 400;
            return new JSONObject().put("error", "key and file expected");
        }
        Store.table("me.files").put(key, file);
        return new JSONObject().put("fileID", key).put("size", file.length);
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }
}
