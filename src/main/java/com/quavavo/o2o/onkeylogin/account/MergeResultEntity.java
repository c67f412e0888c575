/*
 * Merge result whose sign_out_status decides whether the user must log in again. Parceling adds
 * this one int after the BaseEntity fields.
 */
package com.quavavo.o2o.onkeylogin.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.quavavo.o2o.model.BaseEntity;

/**
 * 合并账户返回的结果根据是否回重新登录自行判断
 */

public class MergeResultEntity extends BaseEntity {

    /**
     * Only this value means re-login. A 0, which is also the default when the JSON omits the
     * field, means no re-login, and so does any other number.
     */
    private static final int NEED_SIGN_STATUS_CODE = 1;

    @SerializedName("sign_out_status")
    private int signOutStatus;

    public int getSignOutStatus() {
        return signOutStatus;
    }

    public void setSignOutStatus(int signOutStatus) {
        this.signOutStatus = signOutStatus;
    }

    /**
     * For example, sign_out_status 1 gives true, and 0 or 2 gives false.
     */
    public boolean needReLogin() {
        return signOutStatus == NEED_SIGN_STATUS_CODE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, matched by super(in) and then the readInt in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.signOutStatus);
    }

    public MergeResultEntity() {
    }

    protected MergeResultEntity(Parcel in) {
        super(in);
        this.signOutStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MergeResultEntity> CREATOR = new Parcelable.Creator<MergeResultEntity>() {
        @Override
        public MergeResultEntity createFromParcel(Parcel source) {
            return new MergeResultEntity(source);
        }

        @Override
        public MergeResultEntity[] newArray(int size) {
            return new MergeResultEntity[size];
        }
    };
}
