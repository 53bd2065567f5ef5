package com.elvitra.executive.data.bean.exploration

import java.io.Serializable

/**
 * 商铺对象
 */
data class BusinessScoutingShopVO(
    var primaryKey: String? = null,

    var address: String? = null,
    var area: Double? = null,
    var arountPrice: Double? = null,
    var shopCode: String? = null,
    var community: String? = null,
    var pictureUrl: String? = null,
    var hasGas: Boolean? = null,
    var hasPower: Boolean? = null,
    var hasWater: Boolean? = null,
    var houseProperty: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var pictures: MutableList<String>? = mutableListOf(),
    var remark: String? = null,
    var scoutingRecordKey: String? = null,
    var scoutingTaskKey: String? = null,
    var shopStatus: String? = null
) : Serializable {

    /**
     * 拍摄的照片
     */
    var photoList: MutableList<PhotoBean>? = null

    /**
     * 标记状态
     */
    var status: Int = 0

    /**
     * 是否是新增的item
     */
    var isAddItem: Boolean = false

    /**
     * Serializable, so it can be serialized together with the outer shop object through
     * photoList. As a data class, equality compares all eight fields, so the same fileKey with
     * different isLocalData or isAddItem flags counts as a different photo.
     */
    data class PhotoBean(
        var bizKey: String? = null,
        var fileKey: String? = null,
        var fileUrl: String? = null,
        var primaryKey: String? = null,
        var scoutingTaskKey: String? = null,
        var status: Int? = null,
        // 标记是否是拍照的数据
        var isLocalData: Boolean = false,
        /**
         * 是否是新增的item
         */
        var isAddItem: Boolean = false
    ) : Serializable

}
