/*
 * Holds a parsed banner response: three lists of BannerDetailBean entries (banner, icon and hover
 * icon) and a status string, each reached through a plain getter and setter pair.
 */
package com.quavavo.o2o.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable, so an instance can be written out only if the BannerDetailBean entries
 * in its lists are serializable too. Every field is null until its setter runs.
 */
public class BannerAdBean implements Serializable {

    private List<BannerDetailBean> banner_list;
    private List<BannerDetailBean> icon_list;
    private List<BannerDetailBean> hover_icon_list;
    private String status;

    public List<BannerDetailBean> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerDetailBean> banner_list) {
        this.banner_list = banner_list;
    }

    public List<BannerDetailBean> getIcon_list() {
        return icon_list;
    }

    public void setIcon_list(List<BannerDetailBean> icon_list) {
        this.icon_list = icon_list;
    }

    public List<BannerDetailBean> getHover_icon_list() {
        return hover_icon_list;
    }

    public void setHover_icon_list(List<BannerDetailBean> hover_icon_list) {
        this.hover_icon_list = hover_icon_list;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
