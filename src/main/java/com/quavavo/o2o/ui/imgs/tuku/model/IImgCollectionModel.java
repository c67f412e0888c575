/*
 * Defines a model that pages gallery entities and shares collection state through ICollectModle.
 * It toggles collection of the item at a list position and reports the outcome through
 * CollectionResultListener.
 */
package com.quavavo.o2o.ui.imgs.tuku.model;

import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.utils.IDestory;

import java.util.List;

public interface IImgCollectionModel extends IDestory {

   List<GalleryEntity> getData();
   int getPage();
   int getDataSize();

   void setData(List<GalleryEntity> entities, boolean clean, int page);
   void setKeyWord(String keyWord);
   void setModelDataResultListener(IGalleryModel.ModelDataResultListener modelDataResultListener);
   void setICollectModle(ICollectModle collectModle);
   void collection(int pos, CollectionResultListener collectionResultListener);
   void requestData();

   interface CollectionResultListener{
      void result(boolean success, String msg, boolean collect);
   }
}
