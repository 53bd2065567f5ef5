/*
 * Holds one map point record with its codes, keys, timestamps, description, enabled flag,
 * coordinates and name, and makes it Parcelable so it can travel in a Parcel. writeToParcel writes
 * all thirteen properties in constructor order, and CREATOR.createFromParcel reads them back in
 * that same order, so the two must always change together.
 */
package com.elvitra.executive.data.bean.map

import android.os.Parcel
import android.os.Parcelable

/**
 * 点位信息
 */
data class MapMarkerVO(
    /**
     * 编码
     */
    val code: String,
    /**
     * 点位一级项目
     */
    val pointKey: String,
    /**
     * 社区
     */
    val communityKey: String,
    /**
     * 坐标设置时间
     */
    val coordSetTime: Long,
    /**
     * 创建时间
     */
    val createTime: Long,
    /**
     * 创建者
     */
    val createUserKey: String,
    /**
     *描述
     */
    val description: String,
    /**
     * 是否可用
     */
    val enabled: Boolean,
    /**
     * key
     */
    val key: String,
    /**
     * 纬度
     */
    val latitude: Double,
    /**
     * 经度
     */
    val longitude: Double,
    /**
     * 名称
     */
    val name: String,
    /**
     * 二维码key
     */
    val qrCodeKey: String
) : Parcelable {
    /**
     * The write order here must match the read order in createFromParcel. Adding, removing or
     * reordering a property on one side only misaligns every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(pointKey)
        parcel.writeString(communityKey)
        parcel.writeLong(coordSetTime)
        parcel.writeLong(createTime)
        parcel.writeString(createUserKey)
        parcel.writeString(description)
        // The Boolean is stored as an Int: 1 for true and 0 for false. createFromParcel treats any
        // non-zero value as true.
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(key)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeString(name)
        parcel.writeString(qrCodeKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MapMarkerVO> {
        override fun createFromParcel(parcel: Parcel): MapMarkerVO {
            // Every String read uses !!, so a null string in the parcel throws
            // NullPointerException here instead of producing a marker.
            return MapMarkerVO(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MapMarkerVO?> {
            return arrayOfNulls(size)
        }
    }
}
