/*
 * Keeps the in-memory set of collected keys for the logged-in user and mirrors it to DataManager
 * temp data as one comma-joined string, stored under "cache.collect.key" plus the user id. The
 * constructor first seeds the set from that cached string and then calls reLoadAllCollectList. The
 * server response from that call later replaces the set and rewrites the cache. addCollect and
 * removeCollect change the set and persist it at once, while setCollectIds changes it only in
 * memory. isCollect remembers the answer for the last id asked, so every path that changes the set
 * resets cacheId.
 */
package com.quavavo.o2o.ui.imgs.tuku.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QOPENService;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.tuku.model.ICollectModle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 集合数据Model
 *
 */
public class CollectModle implements ICollectModle {
    /**
     * Holds both gallery ids and picture URLs, since the server reload fills it from two arrays.
     * getCollectData hands out this live set itself.
     */
    private Set<String> ids = new HashSet<>(10);
    /**
     * Memo of the last isCollect answer, valid only while cacheId is non-null and equal to the
     * queried id.
     */
    private boolean cacheCollect = false;
    private String cacheId = null;

    public CollectModle() {
        if (DataManager.getInstance().isLogin()) {
            // The local ids string shadows the field, hence the this.ids below. A stored empty
            // string splits into one empty element, which isCollect can never match because it
            // rejects empty ids.
            String ids = DataManager.getInstance().readTempData("cache.collect.key" + DataManager.getInstance().readTempData("id"));
            if (ids != null) {
                String[] ary = ids.split(",");
                if (ary != null && ary.length > 0) {
                    this.ids.clear();
                    this.ids.addAll(Arrays.asList(ary));
                }
            }
        }
        // Called after seeding, so the cached keys answer queries until the asynchronous server
        // list arrives. When logged out it only empties the set.
        reLoadAllCollectList();
    }

    @Override
    public boolean isCollect(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // An empty set answers false without touching the memo.
        if (ids.isEmpty()) {
            return false;
        }

        // Repeated queries for the same id, e.g. isCollect("a") twice, return the memo on the
        // second call without a set lookup.
        if (TextUtils.equals(id, cacheId)) {
            return cacheCollect;
        }

        cacheCollect = ids.contains(id);
        cacheId = id;
        return cacheCollect;
    }


    @Override
    public void removeCollect(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Cleared before the set changes so a stale memo for this id cannot be returned.
        cacheId = null;
        ids.remove(id);
        saveCollectIds(ids);
    }

    @Override
    public void addCollect(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        cacheId = null;
        ids.add(id);
        saveCollectIds(ids);
    }

    @Override
    public void setCollectIds(Collection<String> ids, boolean clear) {
        cacheId = null;
        // With clear false the given keys are merged into the current ones; either way nothing is
        // persisted here.
        if (clear) {
            this.ids.clear();
        }
        if (ids != null && ids.size() > 0) {
            this.ids.addAll(ids);
        }
    }

    @Override
    public Collection<String> getCollectData() {
        return ids;
    }

    public void reLoadAllCollectList() {
        cacheId = null;
        // Logged out: only the in-memory set is emptied, and the cached string stored under the
        // user key is left as is.
        if (!DataManager.getInstance().isLogin()) {
            ids.clear();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("m", "jia");
        jsonObject.put("c", "contentlist_new");
        jsonObject.put("a", "get_user_pic_favorite");
        jsonObject.put("userid", DataManager.getInstance().readTempData("id"));
        jsonObject.put("from", "java");
        jsonObject.put("i", "12488");
        jsonObject.put("no_img", "1");
        QOPENService.callSignService("zx/v2/tuku", jsonObject.toString(), null, new ApiResultListener() {
            @Override
            public void onResult(QOpenResult qOpenResult) {
                if (qOpenResult.success()) {
                    try {
                        JSONObject json = JSON.parseObject(qOpenResult.rawResponse);
                        if (json == null) {
                            return;
                        }
                        Log.d("collect data: ", json.toString());
                        // Entries of "taotu" contribute their "id" and entries of "single" their
                        // "pic_url". An entry that fails to read is skipped on its own; any other
                        // failure drops the whole response and leaves the set unchanged.
                        JSONArray mt = json.getJSONArray("taotu");
                        JSONArray gzt = json.getJSONArray("single");
                        List<String> collects = new ArrayList<>(10);
                        if (mt != null && mt.size() > 0) {
                            for (int i = 0; i < mt.size(); i++) {
                                try {
                                    collects.add(mt.getJSONObject(i).getString("id"));
                                } catch (Throwable throwable) {

                                }
                            }
                        }
                        if (gzt != null && gzt.size() > 0) {
                            for (int i = 0; i < gzt.size(); i++) {
                                try {
                                    collects.add(gzt.getJSONObject(i).getString("pic_url"));
                                } catch (Throwable throwable) {

                                }
                            }
                        }

                        // The set is cleared and refilled only after parsing finishes, then the
                        // same list is persisted.
                        synchronized (ids) {
                            cacheId = null;
                            ids.clear();
                            ids.addAll(collects);
                        }
                        saveCollectIds(collects);

                    } catch (Throwable throwable) {

                    }
                }

            }


        });
    }

    private void saveCollectIds(Collection<String> ids) {
        // For example keys {"a","b"} are stored as "a,b". A key that itself contains a comma would
        // come back as two keys when the constructor splits it.
        String idStr = TextUtils.join(",", ids);
        HashMap<String, String> tempData = new HashMap<>();
        tempData.put("cache.collect.key" + DataManager.getInstance().readTempData("id"), idStr);
        DataManager.getInstance().saveTempData(tempData);
    }

}
