/*
 * Carries the card front, card back and face image strings and makes them Parcelable;
 * writeToParcel and Creator.createFromParcel handle the three strings in one fixed order.
 */
package com.elvitra.executive.data.bean.login

import android.os.Parcel
import android.os.Parcelable

/**
 * 选择身份证 人脸等的返回数据
 */
class PicTypeUrlVO(var cardFront: String = "", var cardBack: String = "", var userFace: String = ""):
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the reads in createFromParcel, or values land in the wrong
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardFront)
        parcel.writeString(cardBack)
        parcel.writeString(userFace)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<PicTypeUrlVO> {
        override fun createFromParcel(source: Parcel): PicTypeUrlVO {
            // The !! reads hold because only non-null strings are written.
            return PicTypeUrlVO(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PicTypeUrlVO?> {
            return arrayOfNulls(size)
        }

    }

}
