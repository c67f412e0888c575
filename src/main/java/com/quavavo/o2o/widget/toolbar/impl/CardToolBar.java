/*
 * Toolbar that always shows a cart action whose icon is a CardDrawable carrying a count. init
 * builds the cart entity once, and build appends it to the shared item list if it is absent before
 * the base class creates the menu. The callbacks from that build record the created MenuItem, pin
 * the cart as an always-shown action and move it ahead in order. setCardNum pushes the count into
 * the drawable, so the icon updates without rebuilding the menu.
 */
package com.quavavo.o2o.widget.toolbar.impl;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.selsavex.decoration.R;
import com.quavavo.o2o.widget.CardDrawable;
import com.quavavo.o2o.widget.toolbar.IToolBarCard;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;
import com.quavavo.o2o.widget.toolbar.impl.abs.AbsQjToolBar;

/**
 * 购物车可设置数量ToolBar
 **/
public class CardToolBar extends AbsQjToolBar implements IToolBarCard {
    /**
     * Captured in onCreateMenuItemEnd on each build; null until build has run.
     */
    private MenuItem menuItemCard;
    private ToolBarItemEntity cardBarItemEntity;

    private CardDrawable defCarDrawable;
    /**
     * Last value passed to setCardNum, returned by getCardNum; starts at 0.
     */
    private int num;

    public CardToolBar(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        defCarDrawable = new CardDrawable(context, 0, R.drawable.shop_111);
        initCardItem(context);
    }

    private void initCardItem(Context context) {
        cardBarItemEntity = new ToolBarItemEntity();
        cardBarItemEntity.title = "购物车";
        cardBarItemEntity.drawable = defCarDrawable;
    }

    @Override
    public void onCreateMenuItemEnd(Menu menu, ToolBarItemEntity entity, MenuItem menuItem) {
        super.onCreateMenuItemEnd(menu, entity, menuItem);
        if (entity == cardBarItemEntity) {
            this.menuItemCard = menuItem;
        }
    }

    @Override
    public int onMenuItemAsAction(ToolBarItemEntity entity) {
        if (entity == cardBarItemEntity) {
            return MenuItem.SHOW_AS_ACTION_ALWAYS;
        }
        // Every other item is put in the overflow menu.
        return MenuItem.SHOW_AS_ACTION_NEVER;
    }

    @Override
    protected int onMenuItemOrder(ToolBarItemEntity entity) {
        if (entity == cardBarItemEntity) {
            // Subtracting 100 sorts the cart ahead of items whose order is their own itemId, e.g.
            // itemId 2 gives order -98.
            return entity.itemId - 100;
        }
        return super.onMenuItemOrder(entity);
    }

    @Override
    public void build() {
        if (!itemEntityList.contains(cardBarItemEntity)) {
            itemEntityList.add(cardBarItemEntity);
        }
        super.build();
    }

    public void setCardNum(int num) {
        this.num = num;
        defCarDrawable.setNum(num);
    }

    public int getCardNum() {
        return num;
    }

    @Override
    public ToolBarItemEntity getCardEntity() {
        return cardBarItemEntity;
    }

}
