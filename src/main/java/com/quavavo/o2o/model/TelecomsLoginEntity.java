/*
 * Parcelable login response wrapping a numeric result, a message and a nested TelecomsLoginData.
 * Parcelling writes result, then msg, then data with its class name, and the Parcel constructor
 * reads them back in that order.
 */
package com.quavavo.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TelecomsLoginEntity implements Parcelable {

    private int result;
    private String msg;
    private TelecomsLoginData data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TelecomsLoginData getData() {
        return data;
    }

    public void setData(TelecomsLoginData data) {
        this.data = data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeString(this.msg);
        // writeParcelable stores the class name before the data. When data is null it writes a
        // null marker, which readParcelable turns back into null.
        dest.writeParcelable(this.data, flags);
    }

    public TelecomsLoginEntity() {
    }

    protected TelecomsLoginEntity(Parcel in) {
        this.result = in.readInt();
        this.msg = in.readString();
        // The class loader of TelecomsLoginData lets readParcelable resolve the stored class name
        // and find its CREATOR.
        this.data = in.readParcelable(TelecomsLoginData.class.getClassLoader());
    }

    public static final Parcelable.Creator<TelecomsLoginEntity> CREATOR = new Parcelable.Creator<TelecomsLoginEntity>() {
        @Override
        public TelecomsLoginEntity createFromParcel(Parcel source) {
            return new TelecomsLoginEntity(source);
        }

        @Override
        public TelecomsLoginEntity[] newArray(int size) {
            return new TelecomsLoginEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
