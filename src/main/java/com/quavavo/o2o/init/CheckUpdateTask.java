/*
 * Checks for a new app version and announces it by local broadcast at most once per day and on at
 * most three days per version. The prompt history lives in Settings under "upGrade" as a JSON map
 * holding a "newVersion" key plus one key per date already prompted. It is loaded before the
 * asynchronous AppManager.checkNewVersion call and updated inside its callback, which then sends
 * the ACTION.HAS_UPDATE intent carrying the response.
 */
package com.quavavo.o2o.init;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.quavavo.o2o.common.AppManager;
import com.quavavo.o2o.common.Settings;
import com.quavavo.o2o.common.model.CNVResponse;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.service.BackgroundTaskService;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdateTask implements BackgroundTaskService.BTSRunnable {

    @Override
    public void run(Context context, Bundle args) {
        final String showData = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // Keys are "newVersion" plus up to three "yyyy-MM-dd" dates, each mapped to "1".
        final Map vMap = new HashMap(4);
        String json = Settings.read("upGrade");
        String newVersion;
        if (!TextUtils.isEmpty(json)) {
            Map old = JSON.parseObject(json, Map.class);
            if (old != null && !old.isEmpty()) {
                vMap.putAll(old);
            }
        }
        newVersion = (String) vMap.get("newVersion");

        AppManager.checkNewVersion(context, new AppManager.CheckCallback<CNVResponse>() {
            @Override
            public void onResult(boolean success, CNVResponse model) {
                if (model != null && success && model.status == 100) {
                    // A different version clears the history, so the new version gets its own
                    // three days of prompts.
                    if (!TextUtils.equals(model.version, newVersion)) {
                        vMap.clear();
                        vMap.put("newVersion", model.version);
                    }
                    // Size 4 means "newVersion" plus three prompted dates.
                    if (vMap.size() >= 4) {
                        //同一版本已提示3天后不再提示
                        return;
                    }
                    // Today's date is already in the map, so today's prompt was already sent.
                    if (vMap.containsKey(showData)) {
                        return;
                    }
                    vMap.put(showData, "1");
                    // The history is saved before the broadcast is sent.
                    Settings.save("upGrade", JSON.toJSONString(vMap));
                    Intent intent = new Intent(context.getPackageName() + ".ACTION.HAS_UPDATE");
                    intent.putExtra("CNVR", model);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        });
    }
}
