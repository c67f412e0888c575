/*
 * City-list row, stored by the ORM in table "CityInfo" through the @Column fields. The same class
 * doubles as a group header of the list, such as "热门", when built with the two-argument
 * constructor.
 */
package com.quavavo.o2o.model;

import info.zenrovik.orm.annotation.Column;
import info.zenrovik.orm.annotation.Table;

/**
 * A city of the city list (an ORM row and a fastjson bean). A header row of the list (e.g. "热门")
 * is made with {@link #CityInfo(boolean, String)}.
 */
@Table(name = "CityInfo", version = 1)
public class CityInfo {

    /**
     * The name shown in the list; header rows put their group name here.
     */
    @Column(name = "areaname")
    public String areaname;
    @Column(name = "tag")
    public String tag;
    @Column(name = "name")
    public String name;
    @Column(name = "alias")
    public String alias;
    @Column(name = "pinyin")
    public String pinyin;

    public String groupName;
    public boolean isHeader;

    /**
     * No-argument constructor for frameworks that build the object by reflection.
     */
    public CityInfo() {
    }

    public CityInfo(boolean header, String groupName) {
        this.isHeader = header;
        this.groupName = groupName;
        // Copies the group name into areaname, so a header row shows its group name wherever a
        // city's areaname is shown.
        this.areaname = groupName;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * True only for rows built as group headers or marked with setHeader.
     */
    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        this.isHeader = header;
    }
}
