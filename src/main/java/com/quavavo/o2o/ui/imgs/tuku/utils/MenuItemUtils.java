/*
 * Builds a keyword string from the selected children of a list of menu items.
 */
package com.quavavo.o2o.ui.imgs.tuku.utils;

import android.text.TextUtils;

import com.quavavo.o2o.ui.imgs.vo.MenuItem;

import java.util.List;

public class MenuItemUtils {

    public static String getKeyWords(List<MenuItem> list) {
        if (list == null || list.isEmpty()) return null;

        StringBuffer sb = new StringBuffer();
        for (MenuItem item : list) {
            int selIndex = item.getSelIndex();

            // selIndex 0 counts as no selection, so the child at index 0 never contributes.
            if (selIndex > 0) {
                List<?> childes = item.getChildes();
                MenuItem temItem = (MenuItem) childes.get(selIndex);

                String title = temItem.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    sb.append("," + title);
                }
            }
        }

        // Titles are appended with a leading comma each time, so only the first one needs
        // trimming. For example, "A" and "B" give ",A,B", which becomes "A,B". With no selections
        // the result is "" rather than null.
        if (sb.toString().startsWith(",")) {
            sb.deleteCharAt(0);
        }

        return sb.toString();
    }

}
