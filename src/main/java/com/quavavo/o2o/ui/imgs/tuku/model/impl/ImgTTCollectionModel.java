/*
 * Lets a list of multi-picture galleries page through a TtGalleryModel and toggle a gallery's
 * favourite state on the server. Every other call is forwarded to that gallery model, which also
 * receives the collect model from setICollectModle. Favourites here are keyed by gallery id. After
 * any reply with a body, the handler recomputes the flag of every item in the detail list, and
 * only then is the callback told the result.
 */
package com.quavavo.o2o.ui.imgs.tuku.model.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsavex.common.qopenengine.ApiResultListener;
import com.selsavex.common.qopenengine.QOpenResult;
import com.quavavo.o2o.common.DataManager;
import com.quavavo.o2o.common.QPIManager;
import com.quavavo.o2o.common.log.Log;
import com.quavavo.o2o.common.util.DateUtil;
import com.quavavo.o2o.ui.imgs.tuku.model.ICollectModle;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 淘图列表收藏Model(IImgCollectionModel)实现类
 *
 */
public class ImgTTCollectionModel implements IImgCollectionModel {

    /**
     * Must be set through setICollectModle before a toggle response arrives, because the response
     * handler calls it directly.
     */
    private ICollectModle iCollectModle;
    private IGalleryModel<GalleryEntity> iGalleryModel;

    public ImgTTCollectionModel() {
        iGalleryModel = new TtGalleryModel();
    }


    @Override
    public void setICollectModle(ICollectModle iCollectModle) {
        this.iCollectModle = iCollectModle;
        iGalleryModel.setICollectModle(iCollectModle);
    }

    @Override
    public List<GalleryEntity> getData() {
        return iGalleryModel.getDetailsData();
    }

    @Override
    public void setKeyWord(String keyWord) {
        iGalleryModel.setKeyWord(keyWord);
    }

    @Override
    public int getPage() {
        return iGalleryModel.getPage();
    }

    @Override
    public void setData(List<GalleryEntity> data, boolean needClear, int page) {
        iGalleryModel.setData(data, needClear, page);
    }


    @Override
    public void collection(final int entityIndex, final CollectionResultListener callBack) {
        // entityIndex points into the flattened detail list, where each picture of a gallery is
        // its own entry and shares the gallery id.
        final GalleryEntity entity = getData().get(entityIndex);
        HashMap<String, Object> sdv2 = new HashMap<String, Object>(1);
        sdv2.put("button_id", "TT");
        // A favourite entity sends the remove request with its page URL; otherwise the add request
        // sends id, page URL and image URL.
        QPIManager.callSignService(null, "zx/v2/tuku", entity.isFavorite() ? cancelCollect(entity.getUrl()) : collect(String.valueOf(entity.getId()), entity.getUrl(), entity.getImg_url()), new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> qOpenResult) {
                boolean result = false;

                if (qOpenResult.success() && !TextUtils.isEmpty(qOpenResult.rawResponse)) {
                    JSONObject data = JSON.parseObject(qOpenResult.rawResponse);
                    Log.d("ImgTTCollectionModel", qOpenResult.rawResponse);
                    String statusCode = data.getString("statusCode");
                    if (entity.isFavorite() == false) {
                        // An add also counts as success when the server replies with msg
                        // "already".
                        if ("0000".equals(statusCode) || "already".equals(data.getString("msg"))) {
                            result = true;
                            entity.setFavorite(true);
                            iCollectModle.addCollect(entity.getId());
                        }

                    } else {
                        // A remove succeeds only on status "0000"; otherwise the entity keeps its
                        // flag.
                        if ("0000".equals(statusCode)) {
                            result = true;
                            entity.setFavorite(false);
                            iCollectModle.removeCollect(entity.getId());
                        }
                    }

                    // 同一图集的所有图片同步收藏状态
                    List<GalleryEntity> dt = getData();
                    int i = 0;
                    int ln = dt.size();
                    // For a gallery of three pictures, toggling the second sets the same flag on
                    // all three, because each index maps to the shared gallery id. This runs after
                    // any reply with a body, even one that changed nothing.
                    for (; i < ln; i++) {
                        GalleryEntity item = dt.get(i);
                        // getCollectId reads the same detail list that getData returns, so index i
                        // names the same item on both sides.
                        String id = iGalleryModel.getCollectId(i);
                        item.setFavorite(iCollectModle.isCollect(id));
                    }

                }
                if (callBack != null) {
                    // Called on failure too, with result false.
                    callBack.result(result, entity.getId(), entity.isFavorite());
                }


            }
        }, JSONObject.class, false);

    }

    /**
     * Add request. new_tuji carries the current time formatted with the pattern yyyyMMddHHmmssSSS,
     * so each call sends a fresh value down to the millisecond.
     */
    private String collect(String id, String url, String imgUrl) {
        JSONObject props = new JSONObject();
        props.put("m", "jia");
        props.put("tuku_userid", DataManager.getInstance().readTempData("id"));
        props.put("tuku_username", DataManager.getInstance().readTempData("login_name"));
        props.put("classid", id);
        props.put("tuku_url", url);
        props.put("pic_url", imgUrl);
        props.put("c", "piclist_new_tags");
        props.put("a", "collect_qopen");
        props.put("from", "java");
        props.put("new_tuji", DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmssSSS"));

        return props.toJSONString();
    }

    /**
     * Remove request keyed by the gallery page URL and the user id from temp data.
     */
    private String cancelCollect(String url) {
        JSONObject props = new JSONObject();
        props.put("m", "jia");
        props.put("c", "contentlist_new");
        props.put("a", "remove_tuji_favorite_qopen");
        props.put("tuku_url", url);
        props.put("from", "java");
        props.put("userid", DataManager.getInstance().readTempData("id"));

        return props.toJSONString();
    }


    @Override
    public int getDataSize() {
        return getData().size();
    }

    @Override
    public void requestData() {
        iGalleryModel.reqNextPage();
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void setModelDataResultListener(IGalleryModel.ModelDataResultListener modelDataResultListener) {
        iGalleryModel.setModelDataResultListener(modelDataResultListener);
    }
}
