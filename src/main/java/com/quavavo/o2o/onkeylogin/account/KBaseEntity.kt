/*
 * Holds the message, numeric code and text status that server replies share, mapped from JSON
 * through the Gson names, and packs them into an Android Parcel so they can pass between
 * components. writeToParcel and CREATOR.createFromParcel must agree on field order: first message,
 * then a null flag with the optional code, then status.
 */
package com.quavavo.o2o.onkeylogin.account

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

open class KBaseEntity(
        @SerializedName("msg") var message: String? = "",
        @SerializedName("status_code") var statusCode: Int? = 0,
        @SerializedName("status") var status: String? = ""
): Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KBaseEntity> {
            override fun createFromParcel(parcel: Parcel): KBaseEntity {
                // A leading 0 marks a null statusCode, otherwise a 1 precedes the value
                return KBaseEntity(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<KBaseEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        val code = statusCode
        if (code == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(code)
        }
        parcel.writeString(status)
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun setSuccess(success: Boolean) {
    }

    fun isSuccess(): Boolean {
        // True when statusCode is 200 or status is exactly "success". For example, code 500 with
        // status "success" still counts, while code 0 with a null status does not.
        return (null != statusCode && 200 == statusCode || TextUtils.equals(status, "success"))
    }
}
