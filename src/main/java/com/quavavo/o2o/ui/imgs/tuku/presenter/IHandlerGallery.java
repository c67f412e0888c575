/*
 * Operations a gallery list screen calls on its presenter: filter changes, paging, reload, opening
 * a tapped image, clearing the filter selection and reading the active gallery type.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter;

import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.tuku.utils.IDestory;

public interface IHandlerGallery extends IDestory {

    void reqTypeUp();

    void reqNextPage();

    void reqReLoad();

    void clickImgJump(int position, GalleryEntity entity);

    void cancelSelect();

    IGalleryModel.GalleryType getGalleryType();
}
