package com.quavavo.o2o.model.location;

import android.app.Activity;
import android.text.TextUtils;

import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.model.CityInfo;
import com.quavavo.o2o.model.LastUsedCity;
import com.quavavo.o2o.util.db.QuavavoDBHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 站点城市：保存所选城市，按定位的城市名找站点城市。
 */
public class CityUtil {

    /**
     * 保存为当前城市（DataManager 的 CITYNAME、TAG），并记入最近使用的城市。
     */
    public static void saveCity(Activity activity, DataManager dataManager, CityInfo cityInfo) {
        HashMap<String, String> tmpData = new HashMap<>();
        tmpData.put("CITYNAME", cityInfo.getAreaname());
        tmpData.put("TAG", cityInfo.getTag());
        dataManager.saveTempData(tmpData);
        QuavavoDBHelper.getInstance().insert(new LastUsedCity(cityInfo.getAreaname(), 0,
                cityInfo.getTag(), cityInfo.getPinyin()));
    }

    /**
     * 定位得到的城市名（如“上海市”）在已保存的城市列表中对应的城市，没有时为 null。
     */
    public static CityInfo findCity(String city) {
        if (TextUtils.isEmpty(city)) {
            return null;
        }
        List<CityInfo> cityList = QuavavoDBHelper.getInstance().query(CityInfo.class).toList();
        if (cityList != null) {
            for (CityInfo cityInfo : cityList) {
                String name = cityInfo.getAreaname();
                if (!TextUtils.isEmpty(name) && (city.equals(name) || city.equals(name + "市"))) {
                    return cityInfo;
                }
            }
        }
        return null;
    }
}
