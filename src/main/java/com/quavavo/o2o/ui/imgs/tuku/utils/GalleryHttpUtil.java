/*
 * Fetches the pictures of one gallery by id in two ways. The TT path sends a signed synchronous
 * request through QOPENService and builds one GalleryEntity per picture URL. The MT path does a
 * plain HTTP GET and builds a single entity. Both block the calling thread, so callers must run
 * them off the UI thread.
 */
package com.quavavo.o2o.ui.imgs.tuku.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.UrlProvider;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.IoUtil;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryHttpUtil {


    /**
     * 根据套图编号获取图片列表
     */
    public static List<GalleryEntity> getTTListFromId(String id) {

        // These four keys are serialized to JSON as the request parameters.
        Map<String, Object> map = new HashMap<>();
        map.put("a", "pics_detail_api");
        map.put("c", "piclist_new_tags");
        map.put("id", id);
        map.put("m", "jia");
        String params = JSON.toJSONString(map);

        QOpenResult result = QOPENService.callSignServiceSync("zx/v2/tuku", params, null);
        try {
            if (result.success()) {
                String response = result.rawResponse;
                if (response != null) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    // The response object is keyed by the requested id. A missing key throws in
                    // the next line, and the outer catch then turns that into a null result.
                    JSONObject jsonTem = jsonObject.getJSONObject(id);

                    String title = jsonTem.getString("title");
                    String img_num = jsonTem.getString("img_num");
                    String url = jsonTem.getString("url");

                    jsonTem = jsonTem.getJSONObject("extend");
                    JSONArray jsonArray = jsonTem.getJSONArray("pictureurls");

                    List<GalleryEntity> list = new ArrayList<>();
                    // Each picture has its own try, so one bad entry is skipped without dropping
                    // the rest.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        try {
                            String imgUrl = jsonArray.getJSONObject(i).getString("url");
                            GalleryEntity e = new GalleryEntity(0);
                            // The set-level title, page url and count are copied onto every
                            // picture entity; only the image url and index differ.
                            e.setUrl(url);
                            e.setGalleryType(IGalleryModel.GalleryType.TT);
                            e.setId(id);
                            // The index is 1-based to match the "index/count" counter shown in the
                            // browser.
                            e.setIndex(i + 1);
                            e.setTitle(title);
                            e.setImg_url(imgUrl);
                            // A non-numeric img_num makes every entry throw here, which gives an
                            // empty list rather than null.
                            e.setImg_num(Integer.valueOf(img_num));

                            list.add(e);
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }
                    return list;
                }
            }
        } catch (Exception r) {
            r.printStackTrace();
        }
        // Null means the call failed or its response could not be read. An empty list means the
        // set parsed but yielded no usable pictures.
        return null;
    }

    /**
     * 根据美图编号获取图片
     */

    public static List<GalleryEntity> getMTListFromId(String id) {

        // An empty id returns null, while every request outcome below returns a list, possibly
        // empty.
        if(TextUtils.isEmpty(id)) {
            return null;
        }

        List<GalleryEntity> list = new ArrayList<>(1);
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            String urlPath = "http://tuku.example/index.php?m=jia&c=shell_pic&a=api_pic&page_url=http://tuku.example/photo/picid-" + id;
            urlPath = UrlProvider.canonicalScheme(urlPath);

            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Both connect and read are capped at 5 seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.addRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.addRequestProperty("User-Agent", "Android-OS/" + Build.VERSION.SDK_INT + "; QJAPP-Android/5.0.9");
            conn.addRequestProperty("from-app", "Y");
            conn.addRequestProperty("app-version", "android/5.0.9");

            // Any status other than 200 leaves the list empty without an error.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                // Uses the platform default charset to decode the body.
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder body = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
                String json = body.toString();
                Log.d("", json);
                JSONObject jsonObject = JSON.parseObject(json);
                jsonObject.getString("title");
                JSONObject data = jsonObject.getJSONObject("data");
                String img_url = data.getString("img_url");
                String page_url = data.getString("page_url");

                GalleryEntity e = new GalleryEntity(0);
                e.setImg_num(1);
                e.setIndex(1);
                e.setImg_url(img_url);
                e.setUrl(page_url);

                list.add(e);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtil.safeClose(reader);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return list;
    }
}
