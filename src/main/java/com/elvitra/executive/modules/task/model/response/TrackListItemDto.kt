package com.elvitra.executive.modules.task.model.response

/**
 * @Description 路线列表
 */
data class TrackListItemDto(
    val key: String,
    val appid: String,
    val enterpriseid: String,
    val createdUserKey: String,
    val createdDate: Long,
    val endTime: Long,
    val points: String,
    val startTime: Long,
    val communityKey: String,
    val patrolType: Int,
    val taskKey: String,
    val kilometre: Float,
)
