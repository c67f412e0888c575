/*
 * Parcelable model for a list of popup advertisements. The entity wraps a list of BannerBean
 * records, and each record holds an ad's id, titles, web address, image, start and end times,
 * sequence number and corner icon. Gson annotations map snake_case JSON keys onto camelCase fields
 * where they differ. Parcelling writes the BaseEntity state first and then the typed list, and the
 * Parcel constructors read back in the same order through CREATOR.
 */
package com.quavavo.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdPopupEntity extends BaseEntity {

    /**
     * May be null when neither JSON nor a setter supplied it. writeTypedList writes a null marker,
     * and createTypedArrayList turns that back into null.
     */
    private List<BannerBean> records;

    public List<BannerBean> getRecords() {
        return records;
    }

    public void setRecords(List<BannerBean> records) {
        this.records = records;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first because the Parcel constructor calls super(in) before reading
        // records; swapping either order misaligns the stream.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.records);
    }

    public AdPopupEntity() {
    }

    protected AdPopupEntity(Parcel in) {
        super(in);
        // BannerBean.CREATOR rebuilds each element. It must pair with writeTypedList, which writes
        // the elements without their class names.
        this.records = in.createTypedArrayList(BannerBean.CREATOR);
    }

    /**
     * Static factory that Android looks up by the name CREATOR to rebuild AdPopupEntity objects
     * from a Parcel.
     */
    public static final Parcelable.Creator<AdPopupEntity> CREATOR = new Parcelable.Creator<AdPopupEntity>() {
        @Override
        public AdPopupEntity createFromParcel(Parcel source) {
            return new AdPopupEntity(source);
        }

        @Override
        public AdPopupEntity[] newArray(int size) {
            return new AdPopupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * One popup ad record. Gson fills it from JSON, and it is parcelled field by field.
     */
    public static class BannerBean implements Parcelable {
        //按天显示
        @SerializedName("is_everyday")
        private int isEveryday;
        @SerializedName("ad_id")
        private String adId;

        /**
         * 主标题
         */
        private String title;
        /**
         * 副标题
         */
        private String sub_title;
        /**
         * 网站地址
         */
        private String address;
        /**
         * The annotation sits before the Javadoc but still applies to imageUrl, so the JSON key
         * image_url fills this field.
         */
        @SerializedName("image_url")
        /**
         * 图片URL
         */
        private String imageUrl;
        /**
         * 开始时间
         */
        private String startTime;
        /**
         * 结束时间
         */
        private String endTime;
        /**
         * 描述
         */
        private String description;

        /**
         * Filled from sequence_number. It stays 0 when the key is absent, because Gson leaves the
         * field's default value.
         */
        @SerializedName("sequence_number")
        private int sequenceNum;
        /**
         * As with imageUrl, the annotation applies across the Javadoc, so superscript_url fills
         * superscriptIconUrl.
         */
        @SerializedName("superscript_url")
        /**
         * 角标的小图标
         */
        private String superscriptIconUrl;

        public BannerBean() {
        }

        /**
         * Sets only the id, title, image and address. The other strings stay null and both ints
         * stay 0.
         */
        public BannerBean(String adId, String title, String imageUrl, String address) {
            this.adId = adId;
            this.title = title;
            this.imageUrl = imageUrl;
            this.address = address;
        }

        public int getIsEveryday() {
            return isEveryday;
        }

        public void setIsEveryday(int isEveryday) {
            this.isEveryday = isEveryday;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getSequenceNum() {
            return sequenceNum;
        }

        public void setSequenceNum(int sequenceNum) {
            this.sequenceNum = sequenceNum;
        }

        public String getSuperscriptIconUrl() {
            return superscriptIconUrl;
        }

        public void setSuperscriptIconUrl(String superscriptIconUrl) {
            this.superscriptIconUrl = superscriptIconUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order is adId, title, sub_title, address, imageUrl, startTime, endTime, description,
         * sequenceNum, superscriptIconUrl, isEveryday. The Parcel constructor must read in exactly
         * this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.adId);
            dest.writeString(this.title);
            dest.writeString(this.sub_title);
            dest.writeString(this.address);
            dest.writeString(this.imageUrl);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.description);
            // An int in the sequence; it must be read with readInt at this same position.
            dest.writeInt(this.sequenceNum);
            dest.writeString(this.superscriptIconUrl);
            dest.writeInt(this.isEveryday);
        }

        /**
         * Reads in the order documented on writeToParcel. A new field must be added at the same
         * position in both methods.
         */
        protected BannerBean(Parcel in) {
            this.adId = in.readString();
            this.title = in.readString();
            this.sub_title = in.readString();
            this.address = in.readString();
            this.imageUrl = in.readString();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.description = in.readString();
            // readInt matches the writeInt for sequenceNum. Reading a string here would shift
            // every later value.
            this.sequenceNum = in.readInt();
            this.superscriptIconUrl = in.readString();
            this.isEveryday = in.readInt();
        }

        /**
         * Factory that AdPopupEntity's createTypedArrayList calls to rebuild each record.
         */
        public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
            @Override
            public BannerBean createFromParcel(Parcel source) {
                return new BannerBean(source);
            }

            @Override
            public BannerBean[] newArray(int size) {
                // Only allocates an array of nulls; the caller fills in the elements.
                return new BannerBean[size];
            }
        };
    }

}
