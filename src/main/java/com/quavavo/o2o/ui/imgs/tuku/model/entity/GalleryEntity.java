/*
 * Holds one gallery item: its id, title, image count, links, size string and type, plus display
 * state. It is carried between components as a Parcelable or as a Serializable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances from that order. Setters return this so that entities can be built in chains,
 * and copy makes a field-by-field duplicate. getWidth and getHeight parse the size string on every
 * call.
 */
package com.quavavo.o2o.ui.imgs.tuku.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.quavavo.o2o.ui.imgs.tuku.model.IGalleryModel;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class GalleryEntity implements Parcelable, Serializable {
    private String id;
    private String title;
    private int img_num;
    private String url;
    private String img_url;
    private String img_info;
    private IGalleryModel.GalleryType galleryType;

    private int index;
    /**
     * othreTag is not written to the parcel, not copied by copy and not compared by equals, so it
     * is lost when an entity is passed as a Parcelable.
     */
    private String othreTag;
    /**
     * New entities count as favorites unless the all-args constructor or setFavorite sets
     * otherwise.
     */
    private boolean isFavorite = true;
    private int img_state = 0;


    public GalleryEntity() {
    }

    public GalleryEntity(int img_state) {
        this.img_state = img_state;
    }

    /**
     * Must read the same fields in the same order as writeToParcel. Adding a field means changing
     * both methods; otherwise every later value is read into the wrong field.
     */
    protected GalleryEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        img_num = in.readInt();
        url = in.readString();
        img_url = in.readString();
        img_info = in.readString();
        int tmpGalleryType = in.readInt();
        // The type travels as its ordinal, with -1 standing for null. Reordering the GalleryType
        // constants therefore changes what a parcel decodes to.
        this.galleryType = tmpGalleryType == -1 ? null : IGalleryModel.GalleryType.values()[tmpGalleryType];
        index = in.readInt();
        isFavorite = in.readByte() != 0;
        img_state = in.readInt();
    }

    public static final Creator<GalleryEntity> CREATOR = new Creator<GalleryEntity>() {
        @Override
        public GalleryEntity createFromParcel(Parcel source) {
            return new GalleryEntity(source);
        }

        @Override
        public GalleryEntity[] newArray(int size) {
            return new GalleryEntity[size];
        }
    };

    public GalleryEntity(String id, String title, int img_num, String url, String img_url, String img_info, IGalleryModel.GalleryType galleryType, int index, boolean isFavorite, int img_state) {
        this.id = id;
        this.title = title;
        this.img_num = img_num;
        this.url = url;
        this.img_url = img_url;
        this.img_info = img_info;
        this.galleryType = galleryType;
        this.index = index;
        this.isFavorite = isFavorite;
        this.img_state = img_state;
    }

    public IGalleryModel.GalleryType getGalleryType() {
        return galleryType;
    }

    public GalleryEntity setGalleryType(IGalleryModel.GalleryType galleryType) {
        this.galleryType = galleryType;
        return this;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public GalleryEntity setFavorite(boolean favorite) {
        isFavorite = favorite;
        return this;
    }

    public String getId() {
        return id;
    }

    public GalleryEntity setId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public GalleryEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getImg_num() {
        return img_num;
    }

    public GalleryEntity setImg_num(int img_num) {
        this.img_num = img_num;
        return this;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "GalleryEntity{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", img_num=" + img_num +
                ", url='" + url + '\'' +
                ", img_url='" + img_url + '\'' +
                ", img_info='" + img_info + '\'' +
                ", galleryType=" + galleryType +
                ", index=" + index +
                ", othreTag='" + othreTag + '\'' +
                ", isFavorite=" + isFavorite +
                ", img_state=" + img_state +
                '}';
    }

    public String getOthreTag() {
        return othreTag;
    }

    public void setOthreTag(String othreTag) {
        this.othreTag = othreTag;
    }

    public GalleryEntity setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getImg_url() {
        return img_url;
    }

    public GalleryEntity setImg_url(String img_url) {
        this.img_url = img_url;
        return this;
    }

    public String getImg_info() {
        return img_info;
    }

    public GalleryEntity setImg_info(String img_info) {
        this.img_info = img_info;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public GalleryEntity setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Expects img_info as "width,height", so "640,480" gives 640. Any other number of parts gives
     * 0. A null img_info or a non-numeric part throws, is logged, and also gives 0.
     */
    public int getWidth() {
        try {
            String[] wAndH = img_info.split(",");
            if (wAndH.length != 2) {
                return 0;
            }
            return Integer.valueOf(wAndH[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Uses the same parsing as getWidth but takes the second part, so "640,480" gives 480.
     */
    public int getHeight() {
        try {
            String[] wAndH = img_info.split(",");
            if (wAndH.length != 2) {
                return 0;
            }
            return Integer.valueOf(wAndH[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getImg_state() {
        return img_state;
    }

    public GalleryEntity setImg_state(int img_state) {
        this.img_state = img_state;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(img_num);
        dest.writeString(url);
        dest.writeString(img_url);
        dest.writeString(img_info);
        dest.writeInt(galleryType == null ? -1 : galleryType.ordinal());
        dest.writeInt(index);
        // The boolean is written as a single byte, 1 or 0, and the parcel constructor reads any
        // nonzero byte back as true.
        dest.writeByte(isFavorite ? (byte) 1 : (byte) 0);
        dest.writeInt(img_state);
    }


    /**
     * Identity covers id, title, url, img_url, galleryType and img_state. img_num, img_info,
     * index, isFavorite and othreTag are ignored, so toggling the favorite flag keeps an entity
     * equal and still findable in hash sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GalleryEntity that = (GalleryEntity) o;

        if (img_state != that.img_state) return false;
        if (!Objects.equals(id, that.id)) return false;
        if (!Objects.equals(title, that.title)) return false;
        if (!Objects.equals(url, that.url)) return false;
        if (!Objects.equals(img_url, that.img_url)) return false;
        return galleryType == that.galleryType;
    }

    @Override
    public int hashCode() {
        int result = Objects.hashCode(id);
        result = 31 * result + Objects.hashCode(title);
        result = 31 * result + Objects.hashCode(url);
        result = 31 * result + Objects.hashCode(img_url);
        result = 31 * result + Objects.hashCode(galleryType);
        result = 31 * result + img_state;
        return result;
    }

    /**
     * Copies every field except othreTag into a new entity.
     */
    public GalleryEntity copy() {
        GalleryEntity entity = new GalleryEntity();
        entity.setId(id);
        entity.setUrl(url);
        entity.setImg_url(img_url);
        entity.setFavorite(isFavorite);
        entity.setGalleryType(galleryType);
        entity.setIndex(index);
        entity.setImg_state(img_state);
        entity.setImg_info(img_info);
        entity.setImg_num(img_num);
        entity.setTitle(title);
        return entity;
    }
}
