/*
 * Stand-in backend (see StubServer): the message box. cs/app/find/msgbox/list pages the messages
 * held in data/msgbox.json: those of the asked msg_show_type (and of the caller's city when a
 * message names one), newest push_start first, pageNum/pageSize; expire_flag is 1 once valid_end
 * has passed.
 */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class MsgArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.qopen("cs/app/find/msgbox/list", c -> {
            JSONObject q = c.json();
            String type = q.optString("msg_show_type"), city = q.optString("city_label");
            int size = Math.max(1, q.optInt("pageSize", 10)), page = Math.max(1, q.optInt("pageNum", 1));
            JSONArray all = StubServer.dataJson("msgbox.json").getJSONArray("messages");
            List<JSONObject> box = new ArrayList<>();
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                String label = m.optString("city_label");
                if (m.optString("msg_show_type").equals(type) && (label.isEmpty() || label.equals(city))) box.add(m);
            }
            box.sort((a, b) -> Long.compare(b.optLong("push_start"), a.optLong("push_start")));
            JSONArray out = new JSONArray();
            long now = System.currentTimeMillis();
            for (int i = (page - 1) * size; i < Math.min(box.size(), page * size); i++) {
                JSONObject m = new JSONObject(box.get(i).toString());
                out.put(m.put("expire_flag", m.optLong("valid_end", Long.MAX_VALUE) < now ? 1 : 0));
            }
            return Qopen.ok(out);
        });
    }
}
