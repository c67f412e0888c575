/*
 * Parses gallery pages for the TT type, also used by GztGalleryModel. Each gallery in the response
 * expands into one entity per picture in its "pic_page" array. The first picture of each gallery
 * goes to the page data passed to setData, while every picture is kept in jumpData, which
 * getDetailsData returns whenever it is non-empty. Favourite flags and getCollectId both use the
 * gallery id, so all pictures of one gallery share one key.
 */
package com.quavavo.o2o.ui.imgs.tuku.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.ui.imgs.tuku.model.AbsGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.utils.TuAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 淘图+贵之图 共用的二级目录Model
 *
 */
public class TtGalleryModel extends AbsGalleryModel<GalleryEntity> {
    /**
     * Flattened list of all pictures of all loaded galleries, cleared on page 1 and appended to on
     * later pages.
     */
    private List<GalleryEntity> jumpData = new ArrayList<>(100);
    /**
     * Created from getType() during field initialisation, so a subclass overriding getType, such
     * as GztGalleryModel, gets its own type here.
     */
    TuAd tuAd = new TuAd(getType());

    /**
     * 获取当前Model实际那种Type
     *
     * @return
     */
    @Override
    public IGalleryModel.GalleryType getType() {
        return IGalleryModel.GalleryType.TT;
    }

    /**
     * 请求二级目录时候 参数合并
     *
     * @return
     */
    @Override
    protected Map<String, Object> getReqParm() {
        Map<String, Object> props = new HashMap<>();
        props.put("api", "picture");
        props.put("column", "id,title,thumb,img_info,img_num,pic_page,url");
        props.put("type", "aabb.v9_picture");
        return props;
    }

    /**
     * 处理网络请求结果 解析成具体数据
     *
     * @param result
     * @param page
     * @return
     */
    @Override
    protected int handlerGalleryResult(QOpenResult<JSONObject> result, int page) {
        // Parses rawResponse again and reads its "result" object, whose "list" holds galleries
        // under keys "0", "1" and so on.
        JSONObject data = JSON.parseObject(result.rawResponse);
        JSONObject resultJson = data.getJSONObject("result");
        if (resultJson != null) {
            int ln = 0;
            JSONObject listObj = resultJson.getJSONObject("list");
            if (listObj != null && listObj.size() > 0) {
                ln = listObj.size();
            }

            List<GalleryEntity> pageData = new ArrayList<>(50);
            List<GalleryEntity> jumpPageData = new ArrayList<>(100);
            for (int i = 0; i < ln; i++) {
                JSONObject item = listObj.getJSONObject(String.valueOf(i));
                String id = item.getString("id");
                String title = item.getString("title");
                String img_info = item.getString("img_info");
                String url = item.getString("url");
                JSONArray pageArray = item.getJSONArray("pic_page");
                // A gallery without pictures is skipped and adds nothing to either list.
                if (pageArray == null || pageArray.size() == 0) {
                    continue;
                }
                int pageCount = pageArray.size();
                // For example, two galleries with 3 and 2 pictures give 2 page items and 5 detail
                // items; the first gallery's pictures carry img_num 3 and index 1 to 3.
                for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                    JSONObject pageItem = pageArray.getJSONObject(pageIndex);
                    String img_url = pageItem.getString("img_url");
                    GalleryEntity entity = new GalleryEntity();
                    entity.setTitle(title);
                    entity.setUrl(url);
                    entity.setImg_url(img_url);
                    entity.setImg_num(pageCount);
                    entity.setGalleryType(getType());
                    entity.setImg_info(img_info);
                    entity.setIndex(pageIndex + 1);
                    entity.setId(id);
                    if (getICollectModle() != null) {
                        entity.setFavorite(getICollectModle().isCollect(entity.getId()));
                    }
                    if (pageIndex == 0) {
                        pageData.add(entity);
                    }
                    jumpPageData.add(entity);
                }
            }
            // Nothing usable: 5 when total is missing or 0, or when this was page 1. On later
            // pages it returns 3 when fewer than 20 items remain (total 130 with getData() holding
            // 120 gives 10), otherwise 2.
            if (pageData.isEmpty() || jumpPageData.isEmpty()) {
                Integer total = resultJson.getInteger("total");
                if (total == null || total == 0) {
                    return 5;
                }
                if (page == 1) {
                    return 5;
                } else if ((total - getData().size()) < 20) {
                    return 3;
                } else {
                    return 2;
                }
            }
            // Page 1 restarts the flattened list and ad placement before the new items are added.
            if (page == 1) {
                this.jumpData.clear();
                tuAd.reInsterAdIndex();
                tuAd.instertAdList(pageData);
            }
            this.jumpData.addAll(jumpPageData);
            setData(pageData, page == 1);//处理解析数据
            return 1;
        }
        // 2 when the response has no "result" object.
        return 2;
    }

    @Override
    public List<GalleryEntity> getDetailsData() {
        // Falls back to the inherited data list while no gallery has been expanded yet.
        return jumpData.isEmpty() ? data : jumpData;
    }

    /**
     * 根据数据索引返回对应Data ID
     *
     * @param position
     * @return
     */
    @Override
    public String getCollectId(int position) {
        return getDetailsData().get(position).getId();
    }

    @Override
    public int getPageSize() {
        return 100;
    }
}
