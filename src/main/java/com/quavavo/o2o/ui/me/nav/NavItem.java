package com.quavavo.o2o.ui.me.nav;

/** One row of the me tab's list: an icon, a title and subtitle, and what a tap does. */
public class NavItem {
    public final int id;
    public final int iconRes;
    public final String title;
    public final String subtitle;
    /** "web" opens url; "native" is handled in the app. */
    public final String action;
    public final String url;

    public NavItem(int id, int iconRes, String title, String subtitle, String action, String url) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.action = action;
        this.url = url;
    }
}
