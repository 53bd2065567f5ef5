/*
 * Takes a required task key and an optional target key, with paging fixed at page 1 and size 999.
 */
package com.elvitra.executive.data.param

/**
 * 探勘轨迹列表参数
 */
class ScoutingTrackListParam(
    val scoutingTaskKey: String,
    var targetKey: String?=null) {

    val currentPage: Int = 1
    val pageSize: Int = 999
}
