/*
 * Carries a status, message, download URL, auto-update flag, version and channel code between
 * Android components as a Parcelable. A Parcel holds values by position, so writeToParcel and the
 * Parcel constructor must handle the fields in the same order. CREATOR is what the platform calls
 * to rebuild an instance or an array of them.
 */
package com.quavavo.o2o.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CNVResponse implements Parcelable {

    public int status;
    public String message;
    public String download_url;
    public boolean is_auto_update;
    public String version;
    public String channel_code;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
        dest.writeString(this.message);
        dest.writeString(this.download_url);
        // The flag is written as a single byte: 1 for true and 0 for false.
        dest.writeByte(this.is_auto_update ? (byte) 1 : (byte) 0);
        dest.writeString(this.version);
        dest.writeString(this.channel_code);
    }

    public CNVResponse() {
    }

    protected CNVResponse(Parcel in) {
        this.status = in.readInt();
        this.message = in.readString();
        this.download_url = in.readString();
        // Any nonzero byte reads back as true, which matches the 1 written for true.
        this.is_auto_update = in.readByte() != 0;
        this.version = in.readString();
        this.channel_code = in.readString();
    }

    public static final Parcelable.Creator<CNVResponse> CREATOR = new Parcelable.Creator<CNVResponse>() {

        @Override
        public CNVResponse createFromParcel(Parcel source) {
            return new CNVResponse(source);
        }

        @Override
        public CNVResponse[] newArray(int size) {
            return new CNVResponse[size];
        }
    };
}
