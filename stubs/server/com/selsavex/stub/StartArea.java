/*
 * Stand-in backend (see StubServer): what the start and the tab shell call.
 *  - api.example/ad/popup?channel_type=N: the popup ads held for channel N in data/ad_popup.json
 *    that run now (startTime <= now <= endTime), by sequence_number, as {status_code, msg, records};
 *    an unknown channel gets no records.
 *  - api.example/ad/img/<id>.png: an ad's picture, a plain placeholder showing its id.
 *  - package.service.example/package-service/checkVersion: for a posted {package_name,
 *    version_code}, the package's newest version in data/package_versions.json with status 100
 *    when it is higher (compared number by number); else, or for an unknown package, status 101.
 */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class StartArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.on("api.example", "/ad/popup", r -> {
            JSONArray held = StubServer.dataJson("ad_popup.json").optJSONArray(String.valueOf(r.param("channel_type")));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            List<JSONObject> running = new ArrayList<>();
            for (int i = 0; held != null && i < held.length(); i++) {
                JSONObject ad = held.getJSONObject(i);
                if (ad.optString("startTime").compareTo(now) <= 0 && now.compareTo(ad.optString("endTime")) <= 0) {
                    running.add(ad);
                }
            }
            running.sort(Comparator.comparingInt(ad -> ad.optInt("sequence_number")));
            return new JSONObject().put("status_code", 200).put("msg", "ok").put("records", new JSONArray(running));
        });
        s.on("api.example", "/ad/img/*", r -> {
            r.contentType = "image/png";
            return Png.digits(r.path.replaceAll("\\D", ""));
        });
        s.on("package.service.example", "/package-service/checkVersion", r -> {
            JSONObject asked = r.json();
            JSONObject newest = StubServer.dataJson("package_versions.json").optJSONObject(asked.optString("package_name"));
            if (newest == null || compare(newest.getString("version"), asked.optString("version_code")) <= 0) {
                return new JSONObject().put("status", 101).put("message", newest == null ? "unknown package" : "up to date");
            }
            return new JSONObject(newest.toString()).put("status", 100).put("channel_code", asked.optString("channel_code"));
        });
    }

    /** Compares two dotted versions number by number; a missing number counts as 0. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int num(String part) {
        return part.matches("\\d+") ? Integer.parseInt(part) : 0;
    }
}
