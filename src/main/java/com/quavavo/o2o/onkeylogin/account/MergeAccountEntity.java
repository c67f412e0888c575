/*
 * Gson-mapped response for an account merge, holding a status, a random code, a list of
 * AccountEntity items, and image, url and message strings. It extends BaseEntity's parceling by
 * writing its own fields after the base ones and reading them back in that same order.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quavavo.o2o.model.BaseEntity;

import java.util.List;

public class MergeAccountEntity extends BaseEntity {

    @SerializedName("merge_status")
    private int mergeStatus;

    @SerializedName("random_code")
    private String randomCode;

    /**
     * Null when the JSON has no account_list.
     */
    @SerializedName("account_list")
    private List<AccountEntity> accountList;

    /**
     * img and url have no annotation, so Gson uses the field names as JSON keys.
     */
    private String img;

    private String url;

    @SerializedName("drainage_msg")
    private String drainageMsg;

    public int getMergeStatus() {
        return mergeStatus;
    }

    public void setMergeStatus(int mergeStatus) {
        this.mergeStatus = mergeStatus;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public List<AccountEntity> getAccountList() {
        return accountList;
    }

    public void setAccountList(List<AccountEntity> accountList) {
        this.accountList = accountList;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDrainageMsg() {
        return drainageMsg;
    }

    public void setDrainageMsg(String drainageMsg) {
        this.drainageMsg = drainageMsg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that super(in) in the Parcel constructor consumes exactly those
        // fields before this class reads its own.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mergeStatus);
        dest.writeString(this.randomCode);
        // A null list is written as -1 and comes back as null from createTypedArrayList.
        dest.writeTypedList(this.accountList);
    }

    public MergeAccountEntity() {
    }

    protected MergeAccountEntity(Parcel in) {
        super(in);
        this.mergeStatus = in.readInt();
        this.randomCode = in.readString();
        // Uses AccountEntity.CREATOR, so each element is read by AccountEntity's Parcel
        // constructor in its field order.
        this.accountList = in.createTypedArrayList(AccountEntity.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MergeAccountEntity> CREATOR = new Parcelable.Creator<MergeAccountEntity>() {
        @Override
        public MergeAccountEntity createFromParcel(Parcel source) {
            return new MergeAccountEntity(source);
        }

        @Override
        public MergeAccountEntity[] newArray(int size) {
            return new MergeAccountEntity[size];
        }
    };
}
