/*
 * Stand-in backend (see StubServer): the picture gallery ("tuku"). Its catalogue is
 * data/gallery.txt (single pictures, sets, 工装 sets) and its ads data/gallery_ads.json.
 *  - QOPEN bi/search: a page of pictures (type aabb.v9_picture_page) or of sets (aabb.v9_picture;
 *    with match=all the 工装 sets), filtered by key (comma-separated words, all must be tags; "all"
 *    for everything).
 *  - QOPEN zx/v2/tuku, by its "a": a set's pictures (pics_detail_api), and the caller's favourites
 *    (pictures by URL, sets by id): add, cancel and list, kept per user in the Store.
 *  - tuku.example/index.php: one picture by its page_url; appservice.example/app/proxy/tuku: the
 *    ad config; img1.example/tuku/<name>.png: the pictures themselves, a plain placeholder PNG of
 *    the picture's proportions in a colour of its own.
 */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class GalleryArea implements StubServer.Area {
    static final String IMG = "https://img1.example/tuku/";

    /** One catalogue line. */
    static final class Pic {
        String kind, id, title, size;
        List<String> tags;
        int pages;

        String url() {
            return kind.equals("mt") ? "https://tuku.example/tuku/photo/picid-" + id + ".html" : "https://tuku.example/tuku/" + id + ".html";
        }

        String img(int page) {
            return IMG + (kind.equals("mt") ? id : id + "-" + page) + ".png";
        }
    }

    static List<Pic> catalogue() {
        List<Pic> all = new ArrayList<>();
        for (String line : StubServer.data("gallery.txt").split("\n")) {
            String[] f = line.trim().split(" ");
            if (line.startsWith("#") || f.length < 5) continue;
            Pic p = new Pic();
            p.kind = f[0];
            p.id = f[1];
            p.title = f[2];
            p.size = f[3];
            p.tags = Arrays.asList(f[4].split(","));
            p.pages = f.length > 5 ? Integer.parseInt(f[5]) : 1;
            all.add(p);
        }
        return all;
    }

    static Pic byId(String id) {
        for (Pic p : catalogue()) if (p.id.equals(id)) return p;
        return null;
    }

    @Override
    public void register(StubServer s) {
        s.qopen("bi/search", c -> search(c.json()));
        s.qopen("zx/v2/tuku", c -> tuku(c, c.json()));
        s.on("tuku.example", "/index.php", r -> {
            Matcher m = Pattern.compile("picid-(\\d+)").matcher(String.valueOf(r.param("page_url")));
            Pic p = m.find() ? byId(m.group(1)) : null;
            if (p == null || !p.kind.equals("mt")) return null;
            return new JSONObject().put("title", p.title)
                    .put("data", new JSONObject().put("img_url", p.img(1)).put("page_url", p.url()));
        });
        // No charset in the reply: the app reads it as ISO-8859-1 and decodes the bytes as UTF-8.
        s.on("appservice.example", "/app/proxy/tuku", r -> StubServer.data("gallery_ads.json"));
        s.on("img1.example", "/tuku/*", r -> picture(r.path.substring("/tuku/".length())));
    }

    private static JSONObject search(JSONObject q) throws Exception {
        boolean sets = "aabb.v9_picture".equals(q.optString("type"));
        String kind = !sets ? "mt" : "all".equals(q.optString("match")) ? "gzt" : "tt";
        String key = q.optString("key", "all");
        List<Pic> found = new ArrayList<>();
        for (Pic p : catalogue()) {
            if (p.kind.equals(kind) && (key.equals("all") || p.tags.containsAll(Arrays.asList(key.split(","))))) found.add(p);
        }
        int page = Math.max(1, q.optInt("page", 1)), size = Math.max(1, q.optInt("pagesize", 20));
        JSONObject list = new JSONObject();
        for (int i = (page - 1) * size, n = 0; i < found.size() && n < size; i++, n++) {
            Pic p = found.get(i);
            JSONObject item = new JSONObject().put("id", p.id).put("title", p.title).put("img_info", p.size).put("url", p.url());
            if (sets) {
                JSONArray pages = new JSONArray();
                for (int k = 1; k <= p.pages; k++) pages.put(new JSONObject().put("img_url", p.img(k)));
                item.put("img_num", p.pages).put("thumb", p.img(1)).put("pic_page", pages);
            } else {
                item.put("img_url", p.img(1)).put("page_url", p.url());
            }
            list.put(String.valueOf(n), item);
        }
        return Qopen.ok(new JSONObject().put("list", list).put("total", found.size()));
    }

    private static JSONObject tuku(Qopen.Call c, JSONObject q) throws Exception {
        String a = q.optString("a");
        if (a.equals("pics_detail_api")) {
            Pic p = byId(q.optString("id"));
            if (p == null || p.kind.equals("mt")) return Qopen.status(404, "no such set");
            JSONArray urls = new JSONArray();
            for (int k = 1; k <= p.pages; k++) urls.put(new JSONObject().put("url", p.img(k)));
            return new JSONObject().put("statusCode", "0000").put(p.id, new JSONObject().put("title", p.title)
                    .put("img_num", String.valueOf(p.pages)).put("url", p.url()).put("extend", new JSONObject().put("pictureurls", urls)));
        }
        // Favourites belong to the session's user, or to the user id sent.
        Store.User u = c.user();
        String uid = u != null ? u.id : q.optString("userid", q.optString("tuku_userid"));
        if (uid.isEmpty()) return status("0100", "not logged in");
        @SuppressWarnings("unchecked")
        Map<String, JSONObject> sets = (Map<String, JSONObject>) Store.table("gallery.sets").computeIfAbsent(uid, k -> new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
        @SuppressWarnings("unchecked")
        Map<String, JSONObject> singles = (Map<String, JSONObject>) Store.table("gallery.singles").computeIfAbsent(uid, k -> new java.util.concurrent.ConcurrentHashMap<String, JSONObject>());
        switch (a) {
            case "get_user_pic_favorite":
                return status("0000", "ok").put("taotu", new JSONArray(sets.values())).put("single", new JSONArray(singles.values()));
            case "picture_save_qopen": {
                String pic = q.optString("pic_url");
                Pic p = byId(q.optString("classid"));
                if (p == null || !pic.startsWith(IMG + p.id)) return status("0002", "no such picture");
                if (singles.containsKey(pic)) return status("0001", "already");
                singles.put(pic, new JSONObject().put("pic_url", pic).put("title", p.title).put("tuku_url", p.url()));
                return status("0000", "ok");
            }
            case "collect_qopen": {
                Pic p = byId(q.optString("classid"));
                if (p == null || p.kind.equals("mt")) return status("0002", "no such set");
                if (sets.containsKey(p.id)) return status("0001", "already");
                sets.put(p.id, new JSONObject().put("id", p.id).put("title", p.title).put("url", p.url()));
                return status("0000", "ok");
            }
            case "remove_pic_favorite_qopen":
                return singles.remove(q.optString("pic_url")) != null ? status("0000", "ok") : status("0003", "not collected");
            case "remove_tuji_favorite_qopen":
                for (JSONObject set : sets.values()) {
                    if (set.getString("url").equals(q.optString("tuku_url"))) {
                        sets.remove(set.getString("id"));
                        return status("0000", "ok");
                    }
                }
                return status("0003", "not collected");
            default:
                return status("0404", "unknown action " + a);
        }
    }

    private static JSONObject status(String code, String msg) throws Exception {
        return new JSONObject().put("statusCode", code).put("msg", msg);
    }

    /** name: a picture id, "setid-page", or an ad image's name; the PNG keeps its proportions. */
    private static byte[] picture(String name) throws Exception {
        String base = name.replaceFirst("\\.png$", "");
        String size = null;
        Pic p = byId(base.replaceFirst("-\\d+$", ""));
        if (p != null) size = p.size;
        JSONObject ads = StubServer.dataJson("gallery_ads.json");
        List<JSONObject> all = new ArrayList<>();
        all.add(ads.getJSONObject("big"));
        for (String k : new String[]{"mt", "tt"}) for (int i = 0; i < ads.getJSONArray(k).length(); i++) all.add(ads.getJSONArray(k).getJSONObject(i));
        for (JSONObject ad : all) if (ad.getString("img").endsWith("/" + name)) size = ad.getString("img_info");
        if (size == null) return null;
        String[] wh = size.split(",");
        return png(Integer.parseInt(wh[0]) / 4, Integer.parseInt(wh[1]) / 4, base.hashCode());
    }

    /** A solid PNG of w×h in a colour taken from seed. */
    private static byte[] png(int w, int h, int seed) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, 0x808080 | (seed & 0x7f7f7f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
