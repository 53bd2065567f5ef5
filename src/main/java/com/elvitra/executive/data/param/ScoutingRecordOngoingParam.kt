/*
 * Holds a task key, a residence key and a type, all null until the caller sets them.
 */
package com.elvitra.executive.data.param

/**
 * 查询进行中的探勘参数
 */
class ScoutingRecordOngoingParam {
    var opportunityResidenceKey: String? = null
    var scoutingTaskKey: String? = null
    var scoutingType: Int? = null
}
