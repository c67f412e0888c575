/*
 * Database row for a recently used city, mapped to the last_used_city table through ORM
 * annotations, with an auto-incremented id and a timestamp. getCityInfo turns a row into a
 * CityInfo.
 */
package com.quavavo.o2o.model;

import info.zenrovik.orm.annotation.Column;
import info.zenrovik.orm.annotation.Table;

/**
 * 最近使用的城市
 */
@Table(name = "last_used_city", version = 1)
public class LastUsedCity {
    @Column(name = "id", primaryKey = true, autoincrement = true)
    public int id;
    @Column(name = "cityName")
    public String cityName;
    @Column(name = "cityCode")
    public int cityCode;
    @Column(name = "tag")
    public String tag;
    @Column(name = "pinyin")
    public String pinyin;
    @Column(name = "timestamp")
    public long timestamp = System.currentTimeMillis();

    public LastUsedCity() {
    }

    public LastUsedCity(String cityName, int cityCode, String tag, String pinyin) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.tag = tag;
        this.pinyin = pinyin;
    }

    public CityInfo getCityInfo() {
        CityInfo cityInfo = new CityInfo();
        // cityName fills both areaname and name. cityCode is not copied into CityInfo.
        cityInfo.setAreaname(cityName);
        cityInfo.setTag(tag);
        cityInfo.setName(cityName);
        cityInfo.setPinyin(pinyin);
        return cityInfo;
    }
}
