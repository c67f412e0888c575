/*
 * Holds one advertising entry: a position id, image, link, goods id and a list of text lines.
 * fastjson maps the JSON field "text" onto `strings`, which `getText`/`getStrings` and
 * `setText`/`setStrings` both read and write. The setters return `this`, so calls can be chained.
 * The class is `Parcelable`, so it can travel in an `Intent` extra. It is ordered by the numeric
 * value of `pos_id`.
 */
package com.quavavo.o2o.index.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Advertising implements Comparable<Advertising>, Parcelable {

    private String pos_id;
    private String img;
    private String link;
    private String goods_id;
    @JSONField(name = "text")
    private List<String> strings;

    public List<String> getStrings() {
        return strings;
    }

    public Advertising setText(List<String> strings) {
        this.strings = strings;
        return this;
    }


    public Advertising setPos_id(String pos_id) {
        this.pos_id = pos_id;
        return this;
    }

    public Advertising setImg(String img) {
        this.img = img;
        return this;
    }

    public Advertising setLink(String link) {
        this.link = link;
        return this;
    }

    public Advertising setGoods_id(String goods_id) {
        this.goods_id = goods_id;
        return this;
    }


    public Advertising setStrings(List<String> strings) {
        this.strings = strings;
        return this;
    }

    public String getPos_id() {
        return pos_id;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public List<String> getText() {
        return strings;
    }

    @Override
    public int compareTo(Advertising o) {
        try {
            int ours = Integer.valueOf(pos_id, 10);
            int other = Integer.valueOf(o.getPos_id(), 10);
            return ours - other;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pos_id);
        dest.writeString(this.img);
        dest.writeString(this.link);
        dest.writeString(this.goods_id);
        dest.writeStringList(this.strings);
    }

    public Advertising() {
    }

    /**
     * Used by `CREATOR` to rebuild an instance from the fields in the order `writeToParcel` wrote
     * them.
     */
    protected Advertising(Parcel in) {
        this.pos_id = in.readString();
        this.img = in.readString();
        this.link = in.readString();
        this.goods_id = in.readString();
        this.strings = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Advertising> CREATOR = new Parcelable.Creator<Advertising>() {
        @Override
        public Advertising createFromParcel(Parcel source) {return new Advertising(source);}

        @Override
        public Advertising[] newArray(int size) {return new Advertising[size];}
    };
}
