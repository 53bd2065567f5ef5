/*
 * Every property is nullable and defaults to null, so a record can start empty.
 */
package com.elvitra.executive.data.bean.exploration

/**
 * createTime and updateTime are Long values, while startTime and endTime are kept as Strings.
 */
data class OngoingScoutingRecordVO(
    var createTime: Long? = null,
    var createUser: String? = null,
    var endTime: String? = null,
    var opportunityResidenceKey: String? = null,
    var primaryKey: String? = null,
    var scoutingPhone: String? = null,
    var scoutingTaskKey: String? = null,
    var scoutingType: Int? = null,
    var scoutingUser: String? = null,
    var startTime: String? = null,
    var status: Int? = null,
    var updateTime: Long? = null,
    var updateUser: String? = null
)
