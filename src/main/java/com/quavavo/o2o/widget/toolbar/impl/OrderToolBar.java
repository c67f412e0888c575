/*
 * Extends the share toolbar with an always-shown order button that switches between an old and a
 * new order state. init loads both icons and creates the order entity in the old state. build
 * appends that entity before the share entity is appended, then the base build creates the menu
 * and the callback captures the order MenuItem. swOrderState rewrites the entity's title, icon and
 * url and, once the MenuItem exists, copies title and icon onto it, so switching needs no rebuild.
 */
package com.quavavo.o2o.widget.toolbar.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.content.res.AppCompatResources;

import com.selsavex.decoration.R;
import com.quavavo.o2o.widget.toolbar.IToolBarOrder;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

/**
 * 带新旧订单切换按钮的Toolbar
 */

public class OrderToolBar extends NormalToolBar implements IToolBarOrder {

    private MenuItem menuItemOrder;

    /**
     * getOrderState compares these by reference, so the entity's drawable must only ever be one of
     * these two instances.
     */
    private Drawable oldDrawable;
    private Drawable newDrawable;

    private ToolBarItemEntity orderBarItemEntity;

    public OrderToolBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        oldDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_order_old);
        newDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_order_new);
        initOrderItem(context);
    }

    private void initOrderItem(Context context) {
        orderBarItemEntity = new ToolBarItemEntity();
        // Runs before any menu exists, so only the entity is filled; the MenuItem later takes its
        // title and icon from this entity in build.
        swOrderState(false);
    }

    private void bindingItem(ToolBarItemEntity entity, MenuItem menuItem) {
        menuItem.setIcon(entity.drawable);
        menuItem.setTitle(entity.title);
    }

    private void bindingEntity(String title, String url, Drawable drawable, ToolBarItemEntity entity) {
        entity.title = title;
        entity.drawable = drawable;
        entity.url = url;
    }

    @Override
    public void build() {
        if (!itemEntityList.contains(orderBarItemEntity)) {
            itemEntityList.add(orderBarItemEntity);
        }
        super.build();
    }

    /**
     * 设置订单按钮状态
     *
     * @param isNew 是否是新订单
     */
    public void swOrderState(boolean isNew) {
        Drawable drawable = this.oldDrawable;
        String title;
        String url;
        if (isNew) {
            //切换到新订单
            drawable = this.newDrawable;
            title = "新订单";
            url = "/member/retail/order/";
        } else {
            title = "旧订单";
            url = "/member/myorder/";
        }
        bindingEntity(title, url, drawable, orderBarItemEntity);
        if (menuItemOrder != null) {
            bindingItem(orderBarItemEntity, menuItemOrder);
        }
    }

    public boolean getOrderState() {
        // Reports the new state from the identity of the current icon rather than from a stored
        // flag.
        return orderBarItemEntity.drawable == newDrawable;
    }

    @Override
    public ToolBarItemEntity getOrderEntity() {
        return orderBarItemEntity;
    }

    @Override
    public void onCreateMenuItemEnd(Menu menu, ToolBarItemEntity entity, MenuItem menuItem) {
        // Calling super keeps the share item captured and hidden as NormalToolBar does.
        super.onCreateMenuItemEnd(menu, entity, menuItem);
        if (entity == orderBarItemEntity) {
            this.menuItemOrder = menuItem;
        }
    }

    @Override
    protected int onMenuItemOrder(ToolBarItemEntity entity) {
        if (entity == orderBarItemEntity) {
            return entity.itemId - 100;
        } else {
            return super.onMenuItemOrder(entity);
        }
    }

    @Override
    public int onMenuItemAsAction(ToolBarItemEntity entity) {
        if (entity == orderBarItemEntity) {
            return MenuItem.SHOW_AS_ACTION_ALWAYS;
        } else {
            // This returns SHOW_AS_ACTION_NEVER even for the share item, but showOnlyItem in
            // NormalToolBar.build reassigns all modes afterwards.
            return MenuItem.SHOW_AS_ACTION_NEVER;
        }
    }

}
