package com.elvitra.executive.modules.task.model.response

/**
 * Every field may be null, done included; coordinates arrive as strings, not numbers.
 */
data class CleanPatrolPointDTO(//保洁巡逻点信息
    val primaryKey: String?,//钥匙
    val qrCodeKey: String?,//二维码钥匙
    val name: String?,//名称
    val longitude: String?,//经度
    val latitude: String?,//纬度
    val done :Boolean?//是否已完成（打卡完成或结束后末打卡的为false）
)
