/*
 * Toolbar with a share action whose url is a JavaScript call and which starts hidden. build
 * appends the share entity to the base item list when absent, lets the base class create the menu,
 * then reassigns every item's show mode so that visible, enabled items sit on the bar and the rest
 * go to overflow. The share MenuItem is captured during build and hidden at once; shareEnable
 * toggles its visibility and reruns that reassignment.
 */
package com.quavavo.o2o.widget.toolbar.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.content.res.AppCompatResources;

import com.selsavex.decoration.R;
import com.quavavo.o2o.widget.toolbar.IToolBarShare;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;
import com.quavavo.o2o.widget.toolbar.impl.abs.AbsQjToolBar;

/**
 * 带分享按钮的Toolbar
 */

public class NormalToolBar extends AbsQjToolBar implements IToolBarShare {

    protected MenuItem menuItemShare;

    protected ToolBarItemEntity shareBarItemEntity;

    public NormalToolBar(Context context) {
        super(context);
    }

    public NormalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        initShareItem(context);
    }

    protected void initShareItem(Context context) {
        //分享按钮数据 (默认)
        shareBarItemEntity = new ToolBarItemEntity("分享", "javascript:appShareFn()", AppCompatResources.getDrawable(context, R.drawable.zixun_share));
    }

    @Override
    public void build() {
        if (!itemEntityList.contains(shareBarItemEntity)) {
            itemEntityList.add(shareBarItemEntity);
        }
        super.build();
        // Runs after all items exist and overrides the modes set from onMenuItemAsAction during
        // build.
        showOnlyItem(getMenu());
    }

    /**
     * 可见且可用的Item总是显示在工具栏上，其余不显示
     */
    private void showOnlyItem(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem tempItem = menu.getItem(i);
            if (tempItem.isVisible() && tempItem.isEnabled()) {
                tempItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                tempItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    @Override
    public void onCreateMenuItemEnd(Menu menu, ToolBarItemEntity entity, MenuItem menuItem) {
        if (entity == shareBarItemEntity) {
            this.menuItemShare = menuItem;
            // Hides share on every build, so callers must call shareEnable(true) after build to
            // show it.
            shareEnable(false);
        }
    }

    @Override
    protected int onMenuItemOrder(ToolBarItemEntity entity) {
        if (entity == shareBarItemEntity) {
            // Order is itemId minus 10, so an item with itemId 4 gets order -6 and sorts before
            // items ordered by their own itemId.
            return entity.itemId - 10;
        } else {
            return super.onMenuItemOrder(entity);
        }
    }

    @Override
    public int onMenuItemAsAction(ToolBarItemEntity entity) {
        if (entity == shareBarItemEntity) {
            return MenuItem.SHOW_AS_ACTION_ALWAYS;
        } else {
            return super.onMenuItemAsAction(entity);
        }
    }

    @Override
    public void shareEnable(boolean enable) {
        // Before build has run no item is captured, so only the mode pass below happens.
        if (menuItemShare != null) {
            menuItemShare.setVisible(enable);
        }
        showOnlyItem(getMenu());
    }
}
