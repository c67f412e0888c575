/*
 * Stand-in backend (see StubServer): what the background tasks, the tracking and the remote
 * config call. It keeps what it receives in Store tables: devices reported (tasks.devices),
 * installs (tasks.installs), the app's failure and crash logs (tasks.logs), activations (tasks.activations), TJJ beacons by request_id
 * (tjj.beacons, each with its action), and serves the app config from data/appconfig.json.
 */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TasksArea implements StubServer.Area {
    /** The beacons TJJ sends: k.gif at once, the others in batches. */
    static final List<String> BEACONS = Arrays.asList("k.gif", "b.gif", "c.gif", "g.gif", "t.gif");
    private static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
            33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    @Override
    public void register(StubServer s) {
        // The phone numbers this server takes (as the login APIs check them).
        s.qopen("sys/mobile/regex", c -> Qopen.ok("^1\\d{10}$"));
        s.qopen("cs/feedback/device/info", c -> {
            JSONObject device = c.json();
            if (device.optString("deviceid").isEmpty()) return Qopen.status(400, "deviceid missing");
            Store.table("tasks.devices").put(device.getString("deviceid"), device);
            return Qopen.ok(null);
        });
        s.qopen("cs/app/feedback/log", c -> {
            JSONObject log = c.json();
            if (log.optString("type").isEmpty()) return Qopen.status(400, "type missing");
            Map<String, Object> logs = Store.table("tasks.logs");
            logs.put(String.valueOf(logs.size()), log.put("deviceid", c.authInfo.optString("deviceid")));
            return Qopen.ok(null);
        });
        s.qopen("user/getUserInfo", c -> {
            Store.User u = c.user();
            if (u == null) return Qopen.status(401, "请先登录");
            if (!u.id.equals(c.json().optString("id"))) return Qopen.status(403, "无权查看");
            return Qopen.ok(new JSONObject().put("id", u.id).put("mobile", u.mobile).put("login_name", u.loginName)
                    .put("nick_name", u.nickName).put("absolute_face_image_url", u.faceUrl).put("gender", u.gender)
                    .put("gender_name", "1".equals(u.gender) ? "男" : "2".equals(u.gender) ? "女" : "")
                    .put("city_id", u.cityId).put("address", u.address));
        });
        s.on("report.example", "/app/setInstallInfo", r -> {
            JSONObject info = r.json();
            if (!"com.selsavex.decoration".equals(info.optString("package"))) {
                r.status = 400;
                return new JSONObject().put("status", "fail").put("msg", "unknown package");
            }
            String device = String.valueOf(r.header("device-id"));
            boolean first = Store.table("tasks.installs").put(device, info) == null;
            return new JSONObject().put("status", "success").put("first", first);
        });
        s.on("package.service.example", "/package-service/affiliate", r -> {
            JSONObject a = r.json();
            if (a.optString("app_id").isEmpty() || !a.optString("active_time").matches("\\d{4}-\\d\\d-\\d\\dT.*")) {
                return new JSONObject().put("status", "001").put("msg", "app_id and active_time needed");
            }
            Store.table("tasks.activations").putIfAbsent(a.getString("app_id") + "/" + a.optString("udid"), a);
            return new JSONObject().put("status", "000");
        });
        // Sent as text with no charset: the client decodes ISO-8859-1 and re-decodes it as UTF-8.
        s.on("appconfig.example", "/config.json", r -> new JSONObject(StubServer.data("appconfig.json")).toString());
        for (String beacon : BEACONS) {
            s.on("tracking.example", "/" + beacon, r -> {
                keep(beacon, r.query);
                r.contentType = "image/gif";
                return GIF;
            });
        }
        // A batch of [{action, data}]; one that isn't a beacon refuses the batch (the client keeps it).
        s.on("tracking.example", "/batch/", r -> {
            JSONArray batch = new JSONArray(r.bodyText());
            for (int i = 0; i < batch.length(); i++) {
                if (!BEACONS.contains(batch.getJSONObject(i).optString("action"))) {
                    r.status = 400;
                    return new JSONObject().put("msg", "unknown action at " + i);
                }
            }
            for (int i = 0; i < batch.length(); i++) {
                keep(batch.getJSONObject(i).getString("action"), batch.getJSONObject(i).optString("data"));
            }
            return new JSONObject().put("received", batch.length());
        });
    }

    /** Keeps a beacon's fields (plus its action) under its request_id, so a resent one counts once. */
    private static void keep(String action, String data) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("action", action);
        for (String kv : String.valueOf(data).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) fields.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8.name()));
        }
        Store.table("tjj.beacons").put(String.valueOf(fields.get("request_id")), fields);
    }

    /** The beacons kept with this action, in no order. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> beacons(String action) {
        List<Map<String, String>> list = new java.util.ArrayList<>();
        for (Object b : Store.table("tjj.beacons").values()) {
            if (action.equals(((Map<String, String>) b).get("action"))) list.add((Map<String, String>) b);
        }
        return list;
    }
}
