package com.quavavo.o2o.model;

import androidx.annotation.Keep;

@Keep
public class DynamicMenuItem {
    public String title;
    public String url;
    public String icon;
    public String minVersion;
}
