package com.quavavo.o2o.common.model;

import java.io.Serializable;

/** One banner or hover icon: its picture, its link and whether the user closed it. */
public class BannerDetailBean implements Serializable {

    public String image_url;
    public String address;
    public int closed;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getClosed() {
        return closed;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }
}
