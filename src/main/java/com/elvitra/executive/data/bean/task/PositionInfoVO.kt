/*
 * Immutable data class grouping begin and end strings, a name, two keys, a type and Time entries.
 */
package com.elvitra.executive.data.bean.task

data class PositionInfoVO(
    val beginTime: String,
    val endTime: String,
    val name: String,
    val primaryKey: String,
    val timeList: List<Time>,
    val workKey: String,
    val workType: String
)
