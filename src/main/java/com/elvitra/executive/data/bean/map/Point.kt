/*
 * Pairs a map marker with a key and a scanned flag, and writes them to a Parcel in this order: the
 * marker's own form, then the key, then the flag as 1 or 0.
 */
package com.elvitra.executive.data.bean.map

import android.os.Parcel
import android.os.Parcelable

data class Point(
    val point: MapMarkerVO,
    val primaryKey: String,
    val scanned: Boolean
):Parcelable {
    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            // Kotlin evaluates arguments left to right, so the marker, key and flag are read in
            // the same order writeToParcel wrote them.
            return Point(
                MapMarkerVO.CREATOR.createFromParcel(parcel),parcel.readString() as String,parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Point?> = arrayOfNulls(size)
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            point.writeToParcel(this, 0)
            writeString(primaryKey)
            writeInt(if (scanned) 1 else 0)
        }
    }
}
