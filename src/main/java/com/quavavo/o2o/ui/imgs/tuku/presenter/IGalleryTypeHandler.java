/*
 * Supplies one gallery category's filter menu tree and the keyword string built from it.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter;

import com.quavavo.o2o.ui.imgs.vo.MenuItem;

import java.util.List;

public interface IGalleryTypeHandler {

    List<MenuItem> getMenuItem();

    String getKeyWord();
}
