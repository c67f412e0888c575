/*
 * Stand-in backend (see StubServer): what the start and the tab shell call.
 *  - api.example/ad/popup?channel_type=N: the popup ads held for channel N in data/ad_popup.json
 *    that run now (startTime <= now <= endTime), by sequence_number, as {status_code, msg, records};
 *    an unknown channel gets no records.
 *  - api.example/ad/img/<id>.png: an ad's picture, a plain placeholder showing its id.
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
    }
}
