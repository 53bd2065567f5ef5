/*
 * Describes a scouting record with string start and end times, the scout and phone, related keys
 * and type, and a status that defaults to 0.
 */
package com.elvitra.executive.data.param

/**
 * 探勘记录参数
 */
class ScoutingRecordParam {
    var endTime: String? = null
    var opportunityResidenceKey: String? = null
    var primaryKey: String? = null
    var scoutingPhone: String? = null
    var scoutingTaskKey: String? = null
    // 探勘类型 1 商铺 2 小区
    var scoutingType: Int? = null
    var scoutingUser: String? = null
    var startTime: String? = null

    //开始传1, 完成和正常退出传2
    var status = 0
}
