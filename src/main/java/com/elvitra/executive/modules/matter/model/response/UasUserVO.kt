/*
 * Holds nullable user profile fields plus a non-null taskNums count.
 */
package com.elvitra.executive.modules.matter.model.response

import com.elvitra.executive.modules.taskpools.model.response.BusinessUnitWorkerInfoVO

/**
 * isCheck is a var defaulting to false and counts in equals and hashCode, so toggling it changes
 * equality.
 */
data class UasUserVO(
    var isCheck: Boolean = false,
    val avatarPrimaryKey: String?,
    val avatarUrl: String?,
    val businessUnitWorkerInfoVO: BusinessUnitWorkerInfoVO?,
    val nickname: String?,
    val phone: String?,
    val positionPrimaryKeys: String?,
    val primaryKey: String?,
    val registerType: String?,
    val userCode: String?,
    val userName: String?,
    val taskNums:Int
)
