/*
 * Lets a payment share record travel through an Android Parcel: writeToParcel writes all thirteen
 * constructor fields in a fixed sequence, and CREATOR rebuilds an instance by reading them back in
 * that same sequence.
 */
package com.elvitra.executive.data.bean.share

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal

/**
 *@desc 缴费数据相关
 */
class LevyGeesShareDataBean(
    val content: String,
    val payStatus: Int,
    val paymentKey: String,
    val orderKey: String,
    val orderQrcodeUrl: String,
    var owenrName: String,
    var buildArea: String,
    var stateDate: Long,
    var endDate: Long,
    var stanAmount: BigDecimal,
    var housingArea:String,
    var totalDueAmount: BigDecimal,
    var totalDebtsAmount: BigDecimal

) :Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the reads in createFromParcel exactly; any change on one side
     * breaks every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeInt(payStatus)
        dest.writeString(paymentKey)
        dest.writeString(orderKey)
        dest.writeString(orderQrcodeUrl)
        dest.writeString(owenrName)
        dest.writeString(buildArea)
        dest.writeLong(stateDate)
        dest.writeLong(endDate)
        // BigDecimal has no typed Parcel writer, so each amount goes through Java serialization
        // and is cast back on read.
        dest.writeSerializable(stanAmount)
        dest.writeString(housingArea)
        dest.writeSerializable(totalDueAmount)
        dest.writeSerializable(totalDebtsAmount)
    }

    companion object CREATOR : Parcelable.Creator<LevyGeesShareDataBean> {
        override fun createFromParcel(parcel: Parcel): LevyGeesShareDataBean {
            // readString is nullable, so each !! throws if the parcel holds a null where a string
            // is expected.
            return LevyGeesShareDataBean(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readSerializable() as BigDecimal,
                parcel.readString()!!,
                parcel.readSerializable() as BigDecimal,
                parcel.readSerializable() as BigDecimal)
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<LevyGeesShareDataBean?> {
            return arrayOfNulls(size)
        }
    }
}
