package com.elvitra.executive.modules.task.model.response

/**
 * Times and deposit are non-null primitives; the names and attachmentList may be null.
 */
data class DepositRefundVO(
    val primaryKey: String?,//钥匙
    val communityName:String?,//小区名称
    val buildingName:String?,//楼栋名称
    val unitName:String?,//单元名称
    val houseName:String?,//房间名称
    val startTime: Long,//开始时间
    val endTime: Long,//结束时间
    val deposit: Double,//押金
    val attachmentList:List<String>?//详情图片
)
