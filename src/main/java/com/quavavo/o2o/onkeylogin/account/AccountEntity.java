/*
 * Account record that Gson fills from JSON using the snake_case names in the annotations, and that
 * can travel between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * encode the eight fields in one fixed sequence, and CREATOR rebuilds an instance from it.
 * MergeAccountEntity relies on this CREATOR to restore its account list.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccountEntity  implements Parcelable {

    /**
     * Has no annotation, so Gson maps it to the JSON key "mobile" by field name.
     */
    private String mobile;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("bind_type")
    private int bindType;
    @SerializedName("fans_count")
    private int fansCount;
    @SerializedName("note_count")
    private int noteCount;

    @SerializedName("coin_count")
    private int coinCount;

    @SerializedName("free_cash")
    private float freeCash;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public float getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(float freeCash) {
        this.freeCash = freeCash;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. It must match the reads in AccountEntity(Parcel)
        // one for one, or every later value lands in the wrong field. A new field must be added at
        // the same position in both methods.
        dest.writeString(this.mobile);
        dest.writeString(this.nickName);
        dest.writeInt(this.userId);
        dest.writeInt(this.bindType);
        dest.writeInt(this.fansCount);
        dest.writeInt(this.noteCount);
        dest.writeInt(this.coinCount);
        dest.writeFloat(this.freeCash);
    }

    /**
     * No-arg constructor for building instances directly; Gson also uses it when deserializing.
     */
    public AccountEntity() {
    }

    protected AccountEntity(Parcel in) {
        this.mobile = in.readString();
        this.nickName = in.readString();
        this.userId = in.readInt();
        this.bindType = in.readInt();
        this.fansCount = in.readInt();
        this.noteCount = in.readInt();
        this.coinCount = in.readInt();
        this.freeCash = in.readFloat();
    }

    /**
     * Android looks up this static field by name to unparcel; newArray lets arrays and typed lists
     * of entities be recreated.
     */
    public static final Parcelable.Creator<AccountEntity> CREATOR = new Parcelable.Creator<AccountEntity>() {
        @Override
        public AccountEntity createFromParcel(Parcel source) {
            return new AccountEntity(source);
        }

        @Override
        public AccountEntity[] newArray(int size) {
            return new AccountEntity[size];
        }
    };
}
