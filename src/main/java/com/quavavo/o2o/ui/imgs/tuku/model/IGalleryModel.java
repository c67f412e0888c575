/*
 * Defines a paged gallery source. Callers set a keyword, then request the next page or a reload.
 * They receive the accumulated list through ModelDataResultListener, together with the page, the
 * page size, the gallery type and a result state.
 */
package com.quavavo.o2o.ui.imgs.tuku.model;

import java.util.List;

public interface IGalleryModel<G> {
    enum GalleryType{
        MT,TT,GZT
    }

    interface ModelDataResultListener<G>{
        void modelDataResult(List<G> data, int page, int pageSize, GalleryType type, int state);
    }

    void setKeyWord(String keyWord);

    String getKeyWord();

    String getCollectId(int index);

    void setData(List<G> response, boolean clean, int page);

    void reqNextPage();

    List<G> getData();

    List<G> getDetailsData();

    void setICollectModle(ICollectModle collectModle);

    void setModelDataResultListener(ModelDataResultListener modelDataResultListener);

    void reqReLoad();

    int getPage();

    int getPageSize();

    GalleryType getType();
}
