/*
 * Supplies the GZT filter menu, built once from MenuUtil in the constructor; getMenuItem always
 * returns that same list, and getKeyWord passes it to MenuItemUtils on each call, so edits callers
 * make to those items reach the keyword.
 */
package com.quavavo.o2o.ui.imgs.tuku.presenter.impl;

import com.quavavo.o2o.ui.imgs.tuku.presenter.IGalleryTypeHandler;
import com.quavavo.o2o.ui.imgs.tuku.utils.MenuItemUtils;
import com.quavavo.o2o.ui.imgs.vo.MenuItem;
import com.quavavo.o2o.ui.imgs.vo.MenuUtil;

import java.util.List;

public class GztTypeHandler implements IGalleryTypeHandler {

    private List<MenuItem> list;

    public GztTypeHandler(){
        list = MenuUtil.getGZTMenu();
    }

    @Override
    public List<MenuItem> getMenuItem() {
        return list;
    }

    @Override
    public String getKeyWord() {
        return MenuItemUtils.getKeyWords(list);
    }


}
