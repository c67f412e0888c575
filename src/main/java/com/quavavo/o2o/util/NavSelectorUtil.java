package com.quavavo.o2o.util;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

/**
 * Selectors for the bottom navigation: the tab widget marks the current tab's indicator selected.
 */
public class NavSelectorUtil {

    public static Drawable getDrawableSelector(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    /** Colours as "#rrggbb"; an empty or unreadable one falls back to grey and red. */
    public static ColorStateList getColorsSelector(String normalColor, String selectedColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{parse(selectedColor, 0xFFE4393C), parse(normalColor, 0xFF666666)});
    }

    private static int parse(String color, int def) {
        try {
            return TextUtils.isEmpty(color) ? def : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }
}
