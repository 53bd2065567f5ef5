package com.elvitra.executive.modules.matter.model.request

/**
 * 房间列表参数
 */
data class RoomParam(
    val residenceKey: String,
    val buildingKey: String?,
    val unitKey: String,
    val queryText: String?
)
