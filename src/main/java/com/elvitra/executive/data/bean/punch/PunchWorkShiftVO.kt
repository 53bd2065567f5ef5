/*
 * Holds one work shift as an immutable record; begin and end times each appear twice, as a Long
 * field and a String field.
 */
package com.elvitra.executive.data.bean.punch

data class PunchWorkShiftVO(
    val applicablePersonnel: Int,
    val beginTime: Long,
    val beginTimeStr: String,
    val endTime: Long,
    val endTimeStr: String,
    val flightName: String,
    val flightTime: String,
    val groupType: String,
    val primaryKey: String
)
