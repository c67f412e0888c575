/*
 * Parses single-picture pages for the MT gallery type. getReqParm names the fields to fetch.
 * handlerGalleryResult turns the response's "list" object into one GalleryEntity per picture and
 * hands them to setData. getCollectId exposes each item's image URL as its favourite key, the same
 * key used when favourite flags are filled from the collect model during parsing. On the first
 * page the ad helper's insertion state is reset and ads are inserted into the new items.
 */
package com.quavavo.o2o.ui.imgs.tuku.model.impl;

import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.ui.imgs.tuku.model.AbsGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.utils.TuAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美图Model
 *
 */
public class MtGalleryModel<T extends GalleryEntity> extends AbsGalleryModel<GalleryEntity> {

    /**
     * Built during field initialisation from getType(), so it takes the type returned by the
     * runtime class.
     */
    protected TuAd tuAd = new TuAd(getType());

    /**
     * 获取当前Model实际那种Type
     *
     * @return
     */
    @Override
    public IGalleryModel.GalleryType getType() {
        return IGalleryModel.GalleryType.MT;
    }

    /**
     * 根据数据索引返回对应Data ID
     *
     * @param position
     * @return
     */
    @Override
    public String getCollectId(int position) {
        return getDetailsData().get(position).getImg_url();
    }

    /**
     * 请求二级目录时候 参数合并
     *
     * @return
     */
    @Override
    protected Map<String, Object> getReqParm() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("api", "picture_page");
        map.put("type", "aabb.v9_picture_page");
        map.put("column", "id,img_url,page_url,title,img_info");
        return map;
    }

    /**
     * 处理网络请求结果 解析成具体数据
     *
     * @param result
     * @param page
     * @return 数字尽量统一
     */
    @Override
    protected int handlerGalleryResult(QOpenResult<JSONObject> result, int page) {
        // Reads the already converted result, not rawResponse. "list" is an object whose keys are
        // the indexes "0", "1" and so on.
        JSONObject resultJson = result.result.getJSONObject("list");
        if (resultJson != null) {
            int ln = resultJson.size();
            if (ln > 0) {
                List<GalleryEntity> pageData = Json2Entity(resultJson, ln);
                // Page 1 replaces the list (setData's second argument) and restarts ad placement;
                // later pages append without ads.
                if (page == 1) {
                    tuAd.reInsterAdIndex();
                    tuAd.instertAdList(pageData);
                }
                setData(pageData, page == 1);//处理解析数据
                return 1;
            }
        }
        // When there are no items it returns 3 past the first page and 5 when even page 1 was
        // empty.
        return (page > 1 ? 3 : 5);
    }

    /**
     * 收藏列表解析
     *
     * @param galleryData
     * @param count
     */
    private List<GalleryEntity> Json2Entity(JSONObject galleryData, int count) {
        List<GalleryEntity> list = new ArrayList<GalleryEntity>(count);
        // Entries are looked up by the string of the loop index, so keys "0" to "4" yield up to
        // five items. An entry that throws is logged and skipped, leaving the list shorter than
        // count.
        for (int i = 0; i < count; i++) {
            try {
                JSONObject itemJson = galleryData.getJSONObject(String.valueOf(i));
                String id = itemJson.getString("id");
                String img_info = itemJson.getString("img_info");
                String img_url = itemJson.getString("img_url");
                String title = itemJson.getString("title");
                String url = itemJson.getString("page_url");
                GalleryEntity item = new GalleryEntity();
                item.setGalleryType(getType());
                item.setId(id);
                item.setImg_info(img_info);
                // Each entry is one picture, so its picture count is 1 and its index 0.
                item.setImg_num(1);
                item.setIndex(0);
                item.setImg_url(img_url);
                item.setTitle(title);
                item.setUrl(url);
                if (getICollectModle() != null) {
                    item.setFavorite(getICollectModle().isCollect(item.getImg_url()));
                }
                list.add(item);
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage(), ex);
            }
        }
        return list;
    }

}
