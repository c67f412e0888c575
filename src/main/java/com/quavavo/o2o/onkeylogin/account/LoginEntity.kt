/*
 * Carries a login reply: a session id, an optional user profile, and several link and text fields.
 * It flattens them into a Parcel with the profile nested inline. A 0 or 1 int before the profile
 * tells the reader whether UserInfoBean's own parcel layout follows, so both sides must keep that
 * flag and the field order in step.
 */
package com.quavavo.o2o.onkeylogin.account

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LoginEntity(
        @SerializedName("session_id") val sessionId: String? = "",
        @SerializedName("user_info") val userInfo: UserInfoBean? = null  ,
        @SerializedName("webcast_link") val webCastLink: String? = "",
        val img:String? = "",
        val url:String? = "",
        @SerializedName("drainage_msg")val drainageMsg: String? = ""
) : KBaseEntity() {
    companion object {
        /**
         * Declared again here because the framework looks up CREATOR on the concrete class, so
         * this one builds a LoginEntity rather than the base type.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoginEntity> {
            override fun createFromParcel(parcel: Parcel): LoginEntity {
                // A leading 0 marks a null userInfo, otherwise a 1 precedes its contents
                return LoginEntity(
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else UserInfoBean.CREATOR.createFromParcel(parcel),
                        parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString())
            }

            override fun newArray(size: Int): Array<LoginEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sessionId)
        if (userInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(webCastLink)
        parcel.writeString(img)
        parcel.writeString(url)
        parcel.writeString(drainageMsg)
    }
}
