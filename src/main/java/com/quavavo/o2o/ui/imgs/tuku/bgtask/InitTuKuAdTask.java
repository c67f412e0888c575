/*
 * Runs as a background task that fetches the gallery advertising configuration from a fixed HTTPS
 * endpoint. The request goes through QOPENService.executeSync. Its listener parses the body and
 * stores the big link, the mt entry and the tt entry through TuAd.
 */
package com.quavavo.o2o.ui.imgs.tuku.bgtask;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.mricovolley.Response;
import com.selsavex.common.mricovolley.StringRequest;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.service.BackgroundTaskService;
import com.quavavo.o2o.ui.imgs.tuku.utils.TuAd;

import java.nio.charset.Charset;
import java.util.Locale;

public class InitTuKuAdTask implements BackgroundTaskService.BTSRunnable{
    private static final String TAG = "InitTuKuAdTask";

    @Override
    public void run(Context context, Bundle bundle) {
        String url = String.format(Locale.getDefault(),"%s://%s", "https", "appservice.example/app/proxy/tuku");
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Turns each char back into its ISO-8859-1 byte and decodes those bytes as UTF-8.
                // This recovers text whose UTF-8 bytes were read as Latin-1.
                byte[] bytesGB = response.getBytes(Charset.forName("ISO-8859-1"));
                String value = new String(bytesGB, Charset.forName("UTF-8"));
                JSONObject jsonObject = JSON.parseObject(value);
                // The body must contain a "big" object that holds hrefurl, img and tjjj.
                JSONObject jsonHot = jsonObject.getJSONObject("big");
                TuAd.saveAdFoodLink(jsonHot.getString("hrefurl"),jsonHot.getString("img"),jsonHot.getString("tjjj"));
                TuAd.saveMtAd(jsonObject.getString("mt"));
                TuAd.saveTtAd(jsonObject.getString("tt"));
                Log.d(TAG, "InitTuKuAdTask content: " + value);
            }
        }, null);
        QOPENService.executeSync(request);
    }
}
