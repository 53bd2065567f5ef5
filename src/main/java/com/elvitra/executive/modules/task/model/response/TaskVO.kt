/*
 * Immutable task record that combines scalar fields with nested point, track and user lists; every
 * property, including each list, is nullable.
 */
package com.elvitra.executive.modules.task.model.response

/**
 * Time fields are Long, and each Int code such as status has a matching String name field; as a
 * data class it derives equals, hashCode and copy from all twenty-five properties.
 */
data class TaskVO(
    val primaryKey: String?,
    val communityKey: String?,
    val communityName: String?,
    val patrolType: Int?,
    val patrolTypeName: String?,
    val status: Int?,
    val statusName: String?,
    val createdUserKey: String?,
    val createdDate: Long?,
    val patrolModel: Int?,
    val patrolModelName: String?,
    val planStartTime: Long?,
    val planEndTime: Long?,
    val pointCount: Int?,
    val executePointCount: Int?,
    val patrolPathKey: String?,
    val executeStartTime: Long?,
    val executeEndTime: Long?,
    val remark: String?,
    val pointList: List<TaskPointDto>?,
    val executeDate: Long?,
    val trackList: List<TrackListItemDto>?,
    val taskUserList: List<TaskUserDto>?,
    val taskName: String?,
    val inSideKey: String?
)
