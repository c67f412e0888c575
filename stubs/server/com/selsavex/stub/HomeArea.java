/*
 * Stand-in backend (see StubServer): the home tab and search.
 *  - advertising/info (signed): the ads of data/home_ads.json at the asked pos_id list, for the
 *    asked areaflag (an ad of the city itself wins over one for every city, areaflag "").
 *  - banner.example/ad/banner?channel_type=N: the lists held for that channel in
 *    data/home_banners.json; /ad/icon/<n>.png draws the number n as the icon's picture.
 *  - appservice.homeapp.example/app/proxy/searchrecommend: the hot words of
 *    data/home_hotwords.json (text, no charset, as the app reads it).
 *  - search.homeapp.example/Search/hots?keyword=: the titles of data/home_search.txt holding the
 *    keyword, with the time of the answer; /Search/index?city=&key=: a results page of them.
 *  - m.sample.example/mall/hd/category/ (the MCL tab): a page of the categories in data/home_mall.txt.
 */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.qopen("advertising/info", c -> {
            JSONObject q = c.json();
            JSONArray ids = q.optJSONArray("pos_id");
            String city = q.optString("areaflag");
            JSONArray all = StubServer.dataJson("home_ads.json").getJSONArray("ads");
            Map<String, JSONObject> found = new LinkedHashMap<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (int j = 0; j < all.length(); j++) {
                    JSONObject ad = all.getJSONObject(j);
                    String flag = ad.optString("areaflag");
                    if (!ad.optString("pos_id").equals(ids.optString(i))) continue;
                    if (flag.equals(city) || flag.isEmpty() && !found.containsKey(ad.optString("pos_id"))) {
                        found.put(ad.optString("pos_id"), ad);
                    }
                }
            }
            return Qopen.ok(new JSONArray(found.values()));
        });
        s.on("banner.example", "/ad/banner", r -> {
            JSONObject held = StubServer.dataJson("home_banners.json").optJSONObject(String.valueOf(r.param("channel_type")));
            return (held == null ? new JSONObject() : held).put("status", "ok");
        });
        s.on("banner.example", "/ad/icon/*", r -> {
            r.contentType = "image/png";
            return Png.digits(r.path.replaceAll("\\D", ""));
        });
        s.on("appservice.homeapp.example", "/app/proxy/searchrecommend",
                r -> new JSONArray(StubServer.data("home_hotwords.json")).toString());
        s.on("search.homeapp.example", "/Search/hots", r -> {
            JSONArray list = new JSONArray();
            for (String title : find(r.param("keyword"))) list.put(title);
            return new JSONObject().put("time", System.currentTimeMillis()).put("list", list);
        });
        s.on("search.homeapp.example", "/Search/index", r -> {
            r.contentType = "text/html; charset=utf-8";
            StringBuilder page = new StringBuilder("<html><body><h1>").append(r.param("key"))
                    .append(" · ").append(r.param("city")).append("</h1><ul>");
            for (String title : find(r.param("key"))) page.append("<li>").append(title).append("</li>");
            return page.append("</ul></body></html>").toString();
        });
        s.on("m.sample.example", "/mall/hd/category/", r -> {
            r.contentType = "text/html; charset=utf-8";
            StringBuilder page = new StringBuilder("<html><body><ul>");
            for (String line : StubServer.data("home_mall.txt").split("\n")) {
                if (!line.startsWith("#") && !line.trim().isEmpty()) page.append("<li>").append(line.trim()).append("</li>");
            }
            return page.append("</ul></body></html>").toString();
        });
    }

    private static List<String> find(String word) {
        List<String> out = new ArrayList<>();
        if (word == null || word.trim().isEmpty()) return out;
        for (String line : StubServer.data("home_search.txt").split("\n")) {
            if (!line.startsWith("#") && line.contains(word.trim())) out.add(line.trim());
        }
        return out;
    }
}
