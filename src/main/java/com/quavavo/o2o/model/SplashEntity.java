/*
 * Splash-screen ad data read by fastjson, holding a display count, an image URL, a click URL and a
 * locally stored image path. isLocalImgUrl compares the local path with the image URL, getTimes
 * parses the count leniently, and the static isEmpty treats an entity without both URLs as absent.
 */
package com.quavavo.o2o.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.quavavo.o2o.common.log.Log;

public class SplashEntity {

    public SplashEntity() {
    }

    public SplashEntity(String times, String pic_url, String url) {
        this.times = times;
        this.pic_url = pic_url;
        this.url = url;
    }

    private String times;

    /**
     * fastjson maps the JSON key pic-url onto this field, since a hyphen cannot appear in a Java
     * field name.
     */
    @JSONField(name = "pic-url")
    private String pic_url;
    private String url;

    private String localImgUrl;

    /**
     * Despite the is- prefix, this returns the stored local path string; isLocalImgUrl gives the
     * boolean.
     */
    public String getIsLocalImgUrl() {
        return localImgUrl;
    }

    public void setIsLocalImgUrl(String localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    public boolean isLocalImgUrl() {
        // Both must be non-empty. For example, a null local path or an empty pic_url gives false,
        // while equal strings give true.
        if (!TextUtils.isEmpty(localImgUrl) && !TextUtils.isEmpty(pic_url)) {
            return localImgUrl.equals(pic_url);
        }
        return false;
    }

    public int getTimes() {
        int t = 0;
        // A null or non-numeric times such as "abc" is logged and yields 0, while "3" yields 3.
        try {
            t = Integer.valueOf(times);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SplashEntity", e.getMessage(), e);
        }
        return t;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "SplashEntity{" +
                "times='" + times + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", url='" + url + '\'' +
                ", localImgUrl=" + localImgUrl +
                '}';
    }

    /**
     * Null-safe check that returns true if the entity is null or lacks either pic_url or url.
     * Neither localImgUrl nor times is considered.
     */
    public static boolean isEmpty(SplashEntity splashEntity) {
        if (splashEntity == null) {
            return true;
        }
        if (TextUtils.isEmpty(splashEntity.getPic_url())) {
            return true;
        }
        if (TextUtils.isEmpty(splashEntity.getUrl())) {
            return true;
        }
        return false;
    }
}
