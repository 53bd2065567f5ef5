/*
 * Holds one track with a coordinate list, start and end times and related keys; its times are
 * Long, not String, and every property defaults to null.
 */
package com.elvitra.executive.data.bean.exploration

data class ScoutingTrackListVO(
    var coordList: List<Coord>? = null,
    var createTime: Long? = null,
    var createUser: String? = null,
    var endTime: Long? = null,
    var entityName: String? = null,
    var primaryKey: String? = null,
    var scoutingRecordKey: String? = null,
    var scoutingTaskKey: String? = null,
    var startTime: Long? = null,
    var status: Int? = null,
    var updateTime: Long? = null,
    var updateUser: String? = null
)
