/*
 * Classifies web URLs and toolbar menu items, with no shared state. URL checks are plain equality
 * or substring tests on the string. Menu item checks compare a MenuItem's id with the entity the
 * toolbar exposes, when the toolbar implements the order or card interface.
 */
package com.quavavo.o2o.widget.toolbar.utils;

import android.text.TextUtils;
import android.view.MenuItem;

import com.quavavo.o2o.widget.toolbar.IToolBarCard;
import com.quavavo.o2o.widget.toolbar.IToolBarOrder;
import com.quavavo.o2o.widget.toolbar.entity.ToolBarItemEntity;
import com.quavavo.o2o.widget.toolbar.impl.abs.AbsQjToolBar;

/**
 * 读取订单地址工具
 */
public class ToolBarMenuUrlUtil {
    
    //分享地址
    public static boolean isShareUrl(String url) {
        // TextUtils.equals accepts null, so a null url gives false rather than throwing.
        return TextUtils.equals(url, "javascript:appShareFn()");
    }
    
    //订单地址类型：-1 列表，1 分销，0 其他
    public static int isNewOrderUrl(String url) {
        int type = 0;
        // A null url throws NullPointerException here, and any URL containing "/detail" stays 0.
        // Example: ".../member/myorder/list" gives -1, and ".../member/retail/order/x" gives 1.
        if (url.contains("member") && url.contains("order") && !url.contains("/detail")
                ) {
            if (url.contains("/member/myorder/") || url.contains("/refund/order"))//列表
                type = -1;
            else if (url.contains("/member/retail/order/"))    //分销
                type = 1;
        }
        return type;
    }
    
    //是否为订单菜单项
    public static boolean isOrderMenuItem(MenuItem menuItem, AbsQjToolBar toolbar) {
        boolean result = false;
        // Only toolbars implementing IToolBarOrder carry an order entity. Any other toolbar, or a
        // null argument, gives false.
        if (menuItem != null && toolbar != null && toolbar instanceof IToolBarOrder) {
            ToolBarItemEntity order = ((IToolBarOrder) toolbar).getOrderEntity();
            result = order != null && (menuItem.getItemId() == order.itemId);
        }
        return result;
    }
    
    //是否为卡片菜单项
    public static boolean isCardMenuItem(MenuItem menuItem, AbsQjToolBar toolbar) {
        boolean result = false;
        // The same rule as the order check, but against IToolBarCard's card entity.
        if (menuItem != null && toolbar != null && toolbar instanceof IToolBarCard) {
            ToolBarItemEntity card = ((IToolBarCard) toolbar).getCardEntity();
            result = card != null && (card.itemId == menuItem.getItemId());
        }
        return result;
    }
}
