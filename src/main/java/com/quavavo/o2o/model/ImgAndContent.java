package com.quavavo.o2o.model;

import com.quavavo.o2o.ui.me.MoreEnum;

/** One row of the settings list: its entry, title, icon and what the row shows. */
public class ImgAndContent {
    private MoreEnum moreEnum;
    private String title;
    private int imageId;
    public boolean rightIco;
    public boolean leftIco;
    public boolean heightLine;
    public boolean progress;
    /** 1 once the cache size is known (clearing is then allowed), 0 while it is counted. */
    public int state;

    public MoreEnum getMoreEnum() {
        return moreEnum;
    }

    public void setMoreEnum(MoreEnum moreEnum) {
        this.moreEnum = moreEnum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
