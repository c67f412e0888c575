/*
 * Describes one user profile and converts it to and from an Android Parcel. The @Keep annotation
 * keeps the class and its field names through code shrinking. writeToParcel writes the seventeen
 * fields in constructor order, and CREATOR reads them back in that same order, so adding or moving
 * a field means changing both lists together. The login reply's parcel also embeds this layout
 * inline.
 */
package com.quavavo.o2o.onkeylogin.account

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class UserInfoBean(
        var user_id: String? = null,
        var photo_url: String? = null,
        var user_name: String? = null,
        var nick_name: String? = null,
        var phone: String? = null,
        var gender: String? = null,
        var identity: String? = null,
        var source_from: String? = null,
        var create_time: String? = null,
        var format_phone: String? = null,
        var has_plant: Boolean = false,
        var address: String? = null,
        var birthday: String? = null,
        var personal_sign: String? = null,
        val roleType: Int? = 0,
        val roleTypeName:String? = "",
        val userLink:String? = ""
):Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInfoBean> {
            override fun createFromParcel(parcel: Parcel): UserInfoBean {
                return UserInfoBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    // A leading 0 marks a null roleType, otherwise a 1 precedes the value
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<UserInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only strings and ints are written, with no file descriptors, so 0 is returned.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(user_id)
        parcel.writeString(photo_url)
        parcel.writeString(user_name)
        parcel.writeString(nick_name)
        parcel.writeString(phone)
        parcel.writeString(gender)
        parcel.writeString(identity)
        parcel.writeString(source_from)
        parcel.writeString(create_time)
        parcel.writeString(format_phone)
        // Booleans travel as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (has_plant) 1 else 0)
        parcel.writeString(address)
        parcel.writeString(birthday)
        parcel.writeString(personal_sign)
        // roleType takes one int when null and two otherwise. A value of 3 writes 1 then 3, while
        // null writes a single 0, which the reader checks before reading any further.
        if (roleType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roleType)
        }
        parcel.writeString(roleTypeName)
        parcel.writeString(userLink)
    }
}
