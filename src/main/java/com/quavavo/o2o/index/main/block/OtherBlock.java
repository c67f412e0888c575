/*
 * Caches the raw JSON of the ads loaded for keys "1476" and "1513", one temp-data entry per key
 * and city. `cityTag` is read at construction and re-read on each city change, so the entries land
 * under the city current at load time.
 */
package com.quavavo.o2o.index.main.block;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.index.main.BaseBlock;
import com.quavavo.o2o.index.main.model.Advertising;

import java.util.HashMap;
import java.util.Map;

public class OtherBlock extends BaseBlock<View> {

    private DataManager dataManager;
    private String cityTag;

    public OtherBlock(Context context, View rootView) {
        super(context, null, "1476", "1513");
        dataManager = DataManager.getInstance();
        cityTag = dataManager.readCityTag();

    }


    @Override
    protected synchronized void onAdBlocksLoaded(Map<String, Advertising> blockMap) {
        super.onAdBlocksLoaded(blockMap);
        // Walks both keys even when an ad is missing. Its value becomes an empty string, so an
        // entry from an earlier load is overwritten rather than kept.
        String[] ids = {"1476", "1513"};
        HashMap<String, String> keyMaps = new HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            String pos_id = ids[i];
            Advertising ad = blockMap.get(pos_id);
            String jsonData = "";
            if (ad != null) {
                jsonData = JSON.toJSONString(ad);
            }
            // With a city tag of "c1", the keys become "c1-OtherBlock-1476" and
            // "c1-OtherBlock-1513".
            keyMaps.put(cityTag + "-OtherBlock-" + pos_id, jsonData);
            Log.d(TAG,cityTag + "-OtherBlock-" + pos_id+" :"+jsonData);
        }
        // Both entries are handed to `DataManager` in a single call once the loop has filled the
        // map.
        dataManager.saveTempData(keyMaps);
    }

    @Override
    protected synchronized void onCityChanged(String cityName) {
        super.onCityChanged(cityName);
        cityTag = dataManager.readCityTag();
    }
}
