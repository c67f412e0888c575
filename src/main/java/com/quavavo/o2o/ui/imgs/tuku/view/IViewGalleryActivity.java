/*
 * Declares the callbacks a gallery-listing screen exposes to its logic: receiving image lists with
 * a clean flag, updating the type menu, and toggling the type window, no-data, no-network,
 * load-error and loading states.
 */
package com.quavavo.o2o.ui.imgs.tuku.view;

import android.app.Activity;

import com.quavavo.o2o.ui.imgs.tuku.base.IView;
import com.quavavo.o2o.ui.imgs.tuku.model.entity.GalleryEntity;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;

import java.util.List;

public interface IViewGalleryActivity extends IView {
  void updataImg(List<GalleryEntity> data, boolean clean);

  Activity getActivity();

  void updataTypes(MenuItem menuItem);

  void showTypesWindow(boolean flag);

  void showNotFountData(boolean flag);

  void showNotNet(boolean flag);

  void showNetLoadError(boolean flag);

  void lodingEnable(boolean flag);

  void showLoding(boolean flag);
}
