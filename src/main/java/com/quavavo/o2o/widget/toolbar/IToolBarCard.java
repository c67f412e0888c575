/*
 * Supplies the ToolBarItemEntity behind a toolbar's shopping-cart button.
 */
package com.quavavo.o2o.widget.toolbar;

import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;

/**
 * 带购物车按钮的Toolbar
 */
public interface IToolBarCard {
    ToolBarItemEntity getCardEntity();
}
