/*
 * Data holder for one menu: alignment, style, colours, animation and title-bar options, minimum
 * version, default item index, icon and its list of items. @Keep stops code shrinking from
 * renaming or removing it.
 */
package com.quavavo.o2o.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DynamicMenu {
    public String align;
    public String style;
    public String backgroudColor;
    public String checkedBackgroud;
    public String checkedColor;
    public String textColor;
    public boolean animation;
    public boolean noTitle;
    public boolean h5TitleBar;
    public String minVersion;
    public int defaultItem;
    public String icon;
    public List<DynamicMenuItem> items;
}
