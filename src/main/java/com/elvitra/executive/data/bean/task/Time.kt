/*
 * Holds a begin time and an end time, both kept as plain strings.
 */
package com.elvitra.executive.data.bean.task

data class Time(
    val beginTime: String,
    val endTime: String
)
