/*
 * Patrol check-list result that pairs task fields with a list of shift rows, a total count and a
 * success flag with a message.
 */
package com.elvitra.executive.data.bean.quality

/**
 * Only message, success and total have defaults ("", false, 0), so every other argument must be
 * passed, even when it is null.
 */
data class PatrolPointCheckListVO(
    var configSchemeKey: String?,
    var key: String?,
    var manageUnitKey: String?,
    var message: String? = "",
    var pointList: MutableList<String>?,
    var primaryKey: String?,
    var rows: List<ShiftCreateParam.PatrolShiftCreate>?,
    var success: Boolean = false,
    var taskName: String?,
    var taskType: String?,
    var total: Int = 0
)
