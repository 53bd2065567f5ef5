/*
 * Holds one patrol record as immutable values: audit and plan times as Long values, patrol codes
 * each beside a name, and a point list.
 */
package com.elvitra.executive.data.bean.map

/**
 * Equality and copy cover all seventeen fields; nothing here ties pointCount to pointList's size.
 */
data class PatrolDetailVO(
    val communityKey: String,
    val communityName: String,
    val createdDate: Long,
    val createdUserKey: String,
    val modifiedDate: Long,
    val modifiedUserKey: String,
    val patrolModel: Int,
    val patrolModelName: String,
    val patrolType: Int,
    val patrolTypeName: String,
    val planEndTime: Long,
    val planStartTime: Long,
    val pointCount: Int,
    val pointList: List<Point>,
    val primaryKey: String,
    val remark: String,
    val status: Boolean
)
