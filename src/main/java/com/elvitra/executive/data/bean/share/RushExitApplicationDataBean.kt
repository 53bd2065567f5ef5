/*
 * Holds one move-out application record as a Parcelable. It writes the five fields in a fixed
 * order, and the parcel constructor reads them back in that same order.
 */
package com.elvitra.executive.data.bean.share

import android.os.Parcel
import android.os.Parcelable

data class RushExitApplicationDataBean(//入住退租申请
    val primaryKey: String,
    val exitPersonName: String,//退租人姓名
    val exitTime: Long,//退租申请时间
    val remark: String?,//退租原因
    val exitQrcodeUrl: String//退租申请二维码
) : Parcelable {
    /**
     * Only remark may be null. A parcel that holds null for primaryKey, exitPersonName or
     * exitQrcodeUrl throws at the !! assertions.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(primaryKey)
        parcel.writeString(exitPersonName)
        parcel.writeLong(exitTime)
        parcel.writeString(remark)
        parcel.writeString(exitQrcodeUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks this creator up by the CREATOR name to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<RushExitApplicationDataBean> {
        override fun createFromParcel(parcel: Parcel): RushExitApplicationDataBean {
            return RushExitApplicationDataBean(parcel)
        }

        override fun newArray(size: Int): Array<RushExitApplicationDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
