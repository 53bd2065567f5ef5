package com.elvitra.executive.data.bean.map

/**
 * Longitude and latitude are nullable Doubles; check both before using the position.
 */
data class SceneDeviceVO(
    val primaryKey: String?,//主键
    val targetKey: String?,//空间key
    val targetType: String?, //空间类型
    val drawType: String?,        //设施+空间的绘制形状
    val iconUrl: String?,           //标识空间位置的url
    val targetSpaceType: String?,   //空间类型
    val targetSpaceName: String?,   //空间名称
    val longitude: Double?,      //经度
    val latitude: Double?       //纬度
)
