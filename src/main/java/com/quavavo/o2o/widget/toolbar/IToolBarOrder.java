/*
 * Supplies the ToolBarItemEntity behind a toolbar's order-switch button.
 */
package com.quavavo.o2o.widget.toolbar;

import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

/**
 * 带订单切换按钮的Toolbar
 */
public interface IToolBarOrder {
    ToolBarItemEntity getOrderEntity();
}
