/*
 * Holds the fields of a repair order submission and makes them Parcelable, so the object can
 * travel in a Parcel. An instance starts either from the no-arg constructor, with empty strings,
 * an empty picture list and null optional fields, or from the secondary constructor, which sets
 * every property. writeToParcel and CREATOR must handle the same fields in the same order after a
 * leading int marker.
 */
package com.elvitra.executive.modules.matter.model.request

import android.os.Parcel
import android.os.Parcelable

/**
 * 提交维修工单参数
 */
class MatterParam() : Parcelable {
    /**
     * 房间Key
     */
    var roomKey: String = ""

    /**
     * 报单人手机号
     */
    var reportUserPhone: String = ""

    /**
     * 项目Key
     */
    var projectKey: String = ""

    /**
     * 地址
     */
    var address: String = ""

    /**
     * 经纬度
     */
    var longitude: String = ""
    var latitude: String = ""

    /**
     * 事项图片List
     */
    var pictures: ArrayList<String> = arrayListOf()

    /**
     * 事项内容
     */
    var remark: String = ""

    /**
     * 录音文件
     */
    var voiceFrequencyKey: String = ""

    /** 项目标签Key */
    var projectTagKey: String? = null

    /** 视频 */
    var video: String? = null

    /** 分类Key */
    var tagTypeKey: String? = null

    /** 紧急程度 */
    var priority: Int? = null

    /** 执行人 */
    var executeUserKey: String? = null

    /** 期望上门时间 */
    var expectVisitTime: String? = null

    /**
     * The parameter order differs from the property and parcel order, with projectTagKey fourth
     * and video before remark, so positional callers must follow this list.
     */
    constructor(
        roomKey: String,// 房间Ket
        reportUserPhone: String,// 电话
        projectKey: String,// 项目Key
        projectTagKey: String?,// 事项一级标签
        address: String,// 地址
        longitude: String,// 经度
        latitude: String,// 纬度
        pictures: ArrayList<String>,// 图片列表
        video: String?,// 视频
        remark: String,// 事项内容
        voiceFrequencyKey: String,// 录音key
        tagTypeKey: String?,// 分类key
        priority: Int?,// 紧急程度
        executeUserKey: String?,// 执行人 key
        expectVisitTime: String?// 期望上门时间
    ) : this() {
        this.roomKey = roomKey // 房间Ket
        this.reportUserPhone = reportUserPhone // 电话
        this.projectKey = projectKey // 项目Key
        this.projectTagKey = projectTagKey// 事项一级标签
        this.address = address // 地址
        this.longitude = longitude// 经度
        this.latitude = latitude// 纬度
        // Stores the caller's list itself, so later changes to that list also show up in this
        // object.
        this.pictures = pictures// 图片列表
        this.video = video // 视频
        this.remark = remark// 事项内容
        this.voiceFrequencyKey = voiceFrequencyKey// 录音key
        this.tagTypeKey = tagTypeKey// 分类
        this.priority = priority// 紧急程度
        this.executeUserKey = executeUserKey// 执行人
        this.expectVisitTime = expectVisitTime// 期望上门时间
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * An int marker of 1 is written first, followed by every property value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This marker is always 1, so parcels written here never take CREATOR's null branch.
        parcel.writeInt(1)
        parcel.writeString(roomKey)
        parcel.writeString(reportUserPhone)
        parcel.writeString(projectKey)
        parcel.writeString(address)
        parcel.writeString(longitude)
        parcel.writeString(latitude)
        parcel.writeStringList(pictures)
        parcel.writeString(remark)
        parcel.writeString(voiceFrequencyKey)
        parcel.writeString(projectTagKey)
        parcel.writeString(video)
        parcel.writeString(tagTypeKey)
        // writeValue is used instead of writeInt so that a null priority survives the round trip.
        parcel.writeValue(priority)
        parcel.writeString(executeUserKey)
        parcel.writeString(expectVisitTime)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MatterParam> {
            override fun createFromParcel(parcel: Parcel): MatterParam? {
                // A marker of zero gives null. Any other value gives a new instance holding the
                // property values read from the parcel.
                return if (parcel.readInt() != 0) {
                    MatterParam().apply {
                        // When a null string is read back for a non-null property, it becomes an
                        // empty string; the nullable properties below keep null.
                        roomKey = parcel.readString() ?: ""
                        reportUserPhone = parcel.readString() ?: ""
                        projectKey = parcel.readString() ?: ""
                        address = parcel.readString() ?: ""
                        longitude = parcel.readString() ?: ""
                        latitude = parcel.readString() ?: ""
                        // createStringArrayList pairs with writeStringList, and a null result
                        // falls back to an empty list.
                        pictures = parcel.createStringArrayList() ?: arrayListOf()
                        remark = parcel.readString() ?: ""
                        voiceFrequencyKey = parcel.readString() ?: ""
                        projectTagKey = parcel.readString()
                        video = parcel.readString()
                        tagTypeKey = parcel.readString()
                        // Any value that is not an Int, including null, leaves priority null.
                        priority = parcel.readValue(Int::class.java.classLoader) as? Int
                        executeUserKey = parcel.readString()
                        expectVisitTime = parcel.readString()
                    }
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<MatterParam?> {
                return arrayOfNulls(size)
            }

        }
    }
}
