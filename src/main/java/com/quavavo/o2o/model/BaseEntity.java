/*
 * Common reply fields read by Gson under the server's names "msg", "status_code" and "status". The
 * object can travel in a Parcel, and the write order in writeToParcel must match the read order in
 * the Parcel constructor.
 */
package com.quavavo.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/** The common fields of a server reply (the Java side of KBaseEntity). */
public class BaseEntity implements Parcelable {

    @SerializedName("msg")
    private String message;

    /**
     * Boxed, so a reply without status_code stays null rather than 0.
     */
    @SerializedName("status_code")
    private Integer statusCode;

    @SerializedName("status")
    private String status;

    public BaseEntity() {
    }

    protected BaseEntity(Parcel in) {
        message = in.readString();
        // Reads a presence flag first: 0 means null, and any other value means the code follows.
        // For example, 200 was written as 1 then 200, while null was written as 0 alone.
        statusCode = in.readInt() == 0 ? null : in.readInt();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // The flag written here is what lets the constructor restore null rather than 0.
        if (statusCode == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeInt(statusCode);
        }
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseEntity> CREATOR = new Creator<BaseEntity>() {
        @Override
        public BaseEntity createFromParcel(Parcel in) {
            return new BaseEntity(in);
        }

        @Override
        public BaseEntity[] newArray(int size) {
            return new BaseEntity[size];
        }
    };

    /** A status code of 200 or a status of "success". */
    public boolean isSuccess() {
        // Either test is enough, so a code of 500 with status "success" still counts as success,
        // and a null code with any other status does not.
        return (statusCode != null && statusCode == 200) || TextUtils.equals(status, "success");
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
