/*
 * Parcelable holder for the four string fields of a telecom login result: access code, expiry
 * time, operator type and auth code. writeToParcel and the Parcel constructor move them in one
 * fixed order. CREATOR lets Android rebuild the object, for example when TelecomsLoginEntity reads
 * its nested data.
 */
package com.quavavo.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TelecomsLoginData implements Parcelable {

    private String accessCode;
    /**
     * Kept as a raw string; no parsing or expiry check happens here.
     */
    private String expiredTime;
    private String operatorType;
    private String authCode;

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order accessCode, expiredTime, operatorType, authCode must match the Parcel
        // constructor exactly. writeString accepts null, and readString returns it.
        dest.writeString(this.accessCode);
        dest.writeString(this.expiredTime);
        dest.writeString(this.operatorType);
        dest.writeString(this.authCode);
    }

    public TelecomsLoginData() {
    }

    protected TelecomsLoginData(Parcel in) {
        this.accessCode = in.readString();
        this.expiredTime = in.readString();
        this.operatorType = in.readString();
        this.authCode = in.readString();
    }

    /**
     * Factory that Android finds by the name CREATOR; TelecomsLoginEntity's readParcelable uses it
     * to rebuild nested data.
     */
    public static final Parcelable.Creator<TelecomsLoginData> CREATOR = new Parcelable.Creator<TelecomsLoginData>() {
        @Override
        public TelecomsLoginData createFromParcel(Parcel source) {
            return new TelecomsLoginData(source);
        }

        @Override
        public TelecomsLoginData[] newArray(int size) {
            return new TelecomsLoginData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
