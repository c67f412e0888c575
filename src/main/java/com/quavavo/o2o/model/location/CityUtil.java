/*
 * Keeps the chosen site city and maps a located city name onto the site's city list. saveCity
 * writes the city into DataManager's temp data and the last-used-city table; findCity reads the
 * "cityList" temp data, which must already hold a JSON object with a "list" array, and builds a
 * CityInfo from the first matching entry.
 */
package com.quavavo.o2o.model.location;

import android.app.Activity;
import android.text.TextUtils;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 站点城市：保存所选城市，按定位的城市名找站点城市。
 */
public class CityUtil {

    /**
     * 保存为当前城市（DataManager 的 CITYNAME、TAG），并记入最近使用的城市（同一城市只留最新一条）。
     */
    public static void saveCity(Activity activity, DataManager dataManager, CityInfo cityInfo) {
        HashMap<String, String> tmpData = new HashMap<>();
        tmpData.put("CITYNAME", cityInfo.getAreaname());
        tmpData.put("TAG", cityInfo.getTag());
        dataManager.saveTempData(tmpData);
        // Removes every stored row with this tag before the insert, so one city never has more
        // than one row; TextUtils.equals also counts two null tags as equal.
        QuavavoDBHelper db = QuavavoDBHelper.getInstance();
        for (LastUsedCity used : db.query(LastUsedCity.class).toList()) {
            if (TextUtils.equals(used.tag, cityInfo.getTag())) {
                db.delete(used);
            }
        }
        db.insert(new LastUsedCity(cityInfo.getAreaname(), 0, cityInfo.getTag(), cityInfo.getPinyin()));
    }

    /**
     * 定位得到的城市名（如“上海市”）在最近一次取得的城市列表（temp "cityList"）中对应的城市，没有时为 null。
     */
    public static CityInfo findCity(String city) {
        // An empty or null name would otherwise match nothing anyway; this returns before any
        // parsing.
        if (TextUtils.isEmpty(city)) {
            return null;
        }
        try {
            JSONArray list = new JSONObject(DataManager.getInstance().readTempData("cityList"))
                    .getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject cityObj = list.getJSONObject(i);
                String name = cityObj.optString("area_name");
                // Both forms match: a located "上海市" finds an entry named "上海" through name + "市".
                // Empty names are skipped, so a bare "市" never matches; the first match wins.
                if (!TextUtils.isEmpty(name) && (city.equals(name) || city.equals(name + "市"))) {
                    CityInfo cityInfo = new CityInfo();
                    cityInfo.setAreaname(name);
                    cityInfo.setName(name);
                    cityInfo.setTag(cityObj.optString("areaflag"));
                    cityInfo.setAlias(cityObj.optString("alias"));
                    return cityInfo;
                }
            }
        } catch (Exception e) {
            // A missing or unparsable cityList, or one without "list", ends here and gives null.
            Log.e("CityUtil", e.getMessage(), e);
        }
        return null;
    }
}
