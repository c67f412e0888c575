/*
 * Groups several DynamicMenu entries with shared title-bar settings and is kept from code
 * shrinking.
 */
package com.quavavo.o2o.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DynamicMenuGroup {
    public boolean h5TitleBar;
    public String titleBarColor;
    public List<DynamicMenu> menus;
}
