/*
 * Describes one check-in point and lets it pass through a Parcel: writeToParcel writes the key,
 * then, for each nullable number, a 1 or 0 presence flag followed by the value only when it is
 * present, and the Parcel constructor reads them back in that same order.
 */
package com.elvitra.executive.data.bean.map

import android.os.Parcel
import android.os.Parcelable

/**
 * @Description 打卡点
 */
data class SceneTaskPointVO(
    val pointKey: String?,//打卡点key
    val scanned: Int?,//是否打卡
    val longitude: Double?,//经度
    val latitude: Double?//纬度
) : Parcelable {
    /**
     * Reads must follow writeToParcel in order and flag checks, or every later value shifts.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readDouble() else null,
        if (parcel.readInt() != 0) parcel.readDouble() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pointKey)
        if (scanned != null) {
            parcel.writeInt(1)
            parcel.writeInt(scanned)
        } else {
            parcel.writeInt(0)
        }
        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(longitude)
        } else {
            parcel.writeInt(0)
        }
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(latitude)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable lookup can find it.
     */
    companion object CREATOR : Parcelable.Creator<SceneTaskPointVO> {
        override fun createFromParcel(parcel: Parcel): SceneTaskPointVO {
            return SceneTaskPointVO(parcel)
        }

        override fun newArray(size: Int): Array<SceneTaskPointVO?> {
            return arrayOfNulls(size)
        }
    }
}
