/*
 * Lets a list of single pictures page through an MtGalleryModel and toggle a picture's favourite
 * state on the server. Paging, keyword, data and listener calls are forwarded to that gallery
 * model. setICollectModle hands the same collect model to both objects, so parsed items and
 * toggles share one set of keys. collection picks the add or remove request from the entity's
 * current flag. On success it updates the entity and the collect model, keyed by the picture's
 * image URL, before reporting to the callback.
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
import com.quavavo.o2o.ui.imgs.tuku.model.ICollectModle;
import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.IImgCollectionModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;

import java.util.HashMap;
import java.util.List;

/**
 * 淘图(美图)列表收藏Model(IImgCollectionModel)实现类
 *
 */
public class ImgMTCollectionModel implements IImgCollectionModel {

    /**
     * Must be set through setICollectModle before a toggle response arrives, because the response
     * handler calls it directly.
     */
    private ICollectModle iCollectModle;
    private IGalleryModel<GalleryEntity> iGalleryModel;

    public ImgMTCollectionModel() {
        iGalleryModel = new MtGalleryModel<>();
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
        // entityIndex points into the gallery model's getDetailsData list; an index outside it
        // throws before any request is sent.
        final GalleryEntity entity = getData().get(entityIndex);
        HashMap<String, Object> sdv2 = new HashMap<String, Object>(1);
        sdv2.put("button_id", "MT");
        // A favourite entity sends the remove request keyed only by its image URL; otherwise the
        // add request sends id, page URL and image URL.
        QPIManager.callSignService(null, "zx/v2/tuku", entity.isFavorite() ? cancelCollect(entity.getImg_url()) : collect(String.valueOf(entity.getId()), entity.getUrl(), entity.getImg_url()), new ApiResultListener<JSONObject>() {
            @Override
            public void onResult(QOpenResult<JSONObject> qOpenResult) {
                boolean result = false;

                if (qOpenResult.success() && !TextUtils.isEmpty(qOpenResult.rawResponse)) {
                    JSONObject data = JSON.parseObject(qOpenResult.rawResponse);
                    Log.d("ImgMTCollectionModel", qOpenResult.rawResponse);
                    String statusCode = data.getString("statusCode");
                    if (entity.isFavorite() == false) {
                        // An add also counts as success when the server replies with msg
                        // "already", so a picture collected elsewhere is still marked here.
                        if ("0000".equals(statusCode) || "already".equals(data.getString("msg"))) {
                            result = true;
                            entity.setFavorite(true);
                            iCollectModle.addCollect(entity.getImg_url());
                        }

                    } else {
                        // A remove succeeds only on status "0000"; any other reply leaves the
                        // entity and the collect model unchanged.
                        if ("0000".equals(statusCode)) {
                            result = true;
                            entity.setFavorite(false);
                            iCollectModle.removeCollect(entity.getImg_url());
                        }
                    }

                }
                if (callBack != null) {
                    // Called on failure too, with result false and the entity's unchanged flag.
                    callBack.result(result, entity.getId(), entity.isFavorite());
                }


            }
        }, JSONObject.class, false);

    }

    /**
     * Remove request, in which the image URL is the only key naming the picture, sent together
     * with the user id from temp data.
     */
    private String cancelCollect(String url) {
        JSONObject props = new JSONObject();
        props.put("m", "jia");
        props.put("c", "contentlist_new");
        props.put("a", "remove_pic_favorite_qopen");
        props.put("pic_url", url);
        props.put("from", "java");
        props.put("userid", DataManager.getInstance().readTempData("id"));

        return props.toJSONString();
    }

    /**
     * Add request: id goes in classid, the page URL in tuku_url and the image URL in pic_url, with
     * the user id and login name read from temp data.
     */
    private String collect(String id, String url, String imgUrl) {
        JSONObject props = new JSONObject();
        props.put("m", "jia");
        props.put("tuku_userid", DataManager.getInstance().readTempData("id"));
        props.put("tuku_username", DataManager.getInstance().readTempData("login_name"));
        props.put("classid", id);
        props.put("tuku_url", url);
        props.put("pic_url", imgUrl);
        props.put("c", "contentlist_new");
        props.put("a", "picture_save_qopen");
        props.put("from", "single_pic");
        props.put("is_radio", "0");
        props.put("ck_value", "0");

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
    public void setICollectModle(ICollectModle iCollectModle) {
        this.iCollectModle = iCollectModle;
        this.iGalleryModel.setICollectModle(iCollectModle);
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void setModelDataResultListener(IGalleryModel.ModelDataResultListener modelDataResultListener) {
        iGalleryModel.setModelDataResultListener(modelDataResultListener);
    }
}
