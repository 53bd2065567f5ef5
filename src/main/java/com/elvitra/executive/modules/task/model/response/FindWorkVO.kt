package com.elvitra.executive.modules.task.model.response

/**
 * Status and pointList may be null; only status values 0 and 1 are defined.
 */
data class FindWorkVO(
    val primaryKey: String?,//保洁任务钥匙
    val manageUnitKey: String?,//负责人钥匙
    val status: Int?,//状态 0：未开始  1：已开始
    val startTime: Long?,//开始时间
    val endTime: Long?,//结束时间
    val pointList: List<CleanPatrolPointDTO>?//点位信息
)
