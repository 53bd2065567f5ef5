/*
 * Carries one consultant's key, name, phone, optional avatar URL and optional position between
 * Android components. It flattens these five strings into a Parcel and rebuilds the object from
 * them in the same order.
 */
package com.elvitra.executive.data.bean.team

import android.os.Parcel
import android.os.Parcelable

/**
 * 顾问服务 VO
 */
class ConsularVO(val userKey: String,
                 val userName: String,
                 val headerUrl: String?,
                 val phone: String,
                 val position: String?): Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, because a Parcel stores
     * values without names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userKey)
        parcel.writeString(userName)
        parcel.writeString(headerUrl)
        parcel.writeString(phone)
        parcel.writeString(position)
    }

    /**
     * The companion is named CREATOR so that Android can find it when it rebuilds this class from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ConsularVO> {
        override fun createFromParcel(source: Parcel): ConsularVO {
            return ConsularVO(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<ConsularVO?> {
            return arrayOfNulls(size)
        }
    }


}
