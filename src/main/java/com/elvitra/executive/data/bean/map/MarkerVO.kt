/*
 * Describes one person's marker for map display: name, key, avatar and position, plus a mutable
 * isScan flag.
 */
package com.elvitra.executive.data.bean.map

/**
 * mark于地图展示
 */
data class MarkerVO(
    /**
     * 管家名称
     */
    val userName: String,
    /**
     * 管家唯一标识
     */
    val userKey: String,
    /**
     * 管家头像
     */
    val userAvatar: String,
    /**
     * 纬度
     */
    val latitude: Double,
    /**
     * 经度
     */
    val longitude: Double
){
    var isScan : Boolean = false
}
