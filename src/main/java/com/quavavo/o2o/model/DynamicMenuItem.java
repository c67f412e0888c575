package com.quavavo.o2o.model;

import androidx.annotation.Keep;

/** One entry of a DynamicMenu (remote app config). */
@Keep
public class DynamicMenuItem {
    public String title;
    public String url;
    public String icon;
    public String minVersion;
}
