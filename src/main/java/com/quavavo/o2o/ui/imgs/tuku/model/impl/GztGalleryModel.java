/*
 * Reuses the TT gallery parsing and paging, adds match=all to the request and reports type GZT.
 * The inherited TuAd is therefore built with GZT too.
 */
package com.quavavo.o2o.ui.imgs.tuku.model.impl;

import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;

import java.util.Map;

/**
 * 贵之图Model
 *
 */
public class GztGalleryModel extends TtGalleryModel {
    @Override
    protected Map<String, Object> getReqParm() {
        Map<String, Object> parm = super.getReqParm();
        parm.put("match", "all");
        return parm;
    }

    /**
     * 获取当前Model实际那种Type
     *
     * @return
     */
    @Override
    public IGalleryModel.GalleryType getType() {
        return IGalleryModel.GalleryType.GZT;
    }
}
