/*
 * Pairs a list of per-status counts with an overall total number.
 */
package com.elvitra.executive.data.bean.task

data class TaskStatisticsVO(
    val statusList: List<StatusBean>, //统计集合
    val totalNum: Int //总数
)
