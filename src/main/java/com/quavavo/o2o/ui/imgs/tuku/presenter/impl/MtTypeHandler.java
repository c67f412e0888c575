/*
 * Supplies the MT filter menu. The list from MenuUtil.getMTMenu() is fetched once, and that same
 * list object is returned on every call. Selections made on its items therefore show up in the
 * keyword string built from it.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryTypeHandler;
import com.quavavo.o2o.ui.imgs.tuku.utils.MenuItemUtils;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.MenuUtil;

import java.util.List;

public class MtTypeHandler implements IGalleryTypeHandler {

    private List<MenuItem> list;

    public MtTypeHandler() {
        list = MenuUtil.getMTMenu();
    }

    @Override
    public List<MenuItem> getMenuItem() {
        return list;
    }

    @Override
    public String getKeyWord() {
        // Rebuilt on each call from the current selections: a comma-separated list of selected
        // child titles, or null when the list is null or empty.
        return MenuItemUtils.getKeyWords(list);
    }

}
