/*
 * Holds the result of one clock-in scan: the scanned point and its coordinates, its building, unit
 * and floor keys, and the task's progress counts.
 */
package com.elvitra.executive.modules.task.model.response

/**
 * Every field is non-null, unlike the other response classes, and the two counts use the Java
 * boxed Integer type rather than Kotlin Int.
 */
data class ClockResultVO(
    val isFirst: Boolean, // 此次任务是否是第一个点
    val longitude: String,
    val latitude: String,
    val pointKey: String,
    val isEnd: Boolean, // 此次任务是否走完
    val buildKey: String,
    val unitKey: String,
    val floorKey: String,
    val taskKey: String,
    val totalNum: Integer, // 总数
    val scanTotalNum: Integer, //已完成数
    val qrCodeKey: String,
    val queryWork: Boolean  //勾兑计费试点字段
)
