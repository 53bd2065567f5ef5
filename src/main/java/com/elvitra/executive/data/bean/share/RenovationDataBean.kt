/*
 * Holds one renovation application record and passes it between Android components as a
 * Parcelable. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and CREATOR hands each parcel to that constructor.
 */
package com.elvitra.executive.data.bean.share

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

data class RenovationDataBean(//装修申请数据

    val primaryKey: String,
    val userName: String?,
    val startTime: Long,
    val endTime: Long,
    val houseBuiltupArea: Double,//建面
    val deposit: BigDecimal,//装修押金
    val remark: String?,
    val qrcodeUrl: String?

) : Parcelable {

    /**
     * Reads must follow the write order below. A null primaryKey in the parcel throws at the !!
     * assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readDouble(),
        parcel.readSerializable() as BigDecimal,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(primaryKey)
        parcel.writeString(userName)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeDouble(houseBuiltupArea)
        // BigDecimal goes through Java serialization, so the reader casts readSerializable back to
        // BigDecimal.
        parcel.writeSerializable(deposit)
        parcel.writeString(remark)
        parcel.writeString(qrcodeUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RenovationDataBean> {
        override fun createFromParcel(parcel: Parcel): RenovationDataBean {
            return RenovationDataBean(parcel)
        }

        override fun newArray(size: Int): Array<RenovationDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
