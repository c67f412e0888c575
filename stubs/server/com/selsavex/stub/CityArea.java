/* Stand-in backend (see StubServer): the site cities of city.example, from data/cities.txt. */
package com.selsavex.stub;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CityArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        // Every city in "list"; those marked hot also in "hot".
        s.on("city.example", "/city/get_all_city", r -> {
            JSONArray hot = new JSONArray(), list = new JSONArray();
            for (String line : StubServer.data("cities.txt").split("\n")) {
                String[] f = line.trim().split(" ");
                if (line.startsWith("#") || f.length < 2) continue;
                JSONObject city = new JSONObject().put("area_name", f[0]).put("areaflag", f[1])
                        .put("alias", f.length > 2 && !f[2].equals("hot") ? f[2] : "");
                list.put(city);
                if (line.trim().endsWith(" hot")) hot.put(city);
            }
            return new JSONObject().put("hot", hot).put("list", list);
        });
    }
}
