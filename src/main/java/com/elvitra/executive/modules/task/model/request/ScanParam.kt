/*
 * Immutable scan request; task key and coordinates are required, the other keys and remark may be
 * null.
 */
package com.elvitra.executive.modules.task.model.request

data class ScanParam(
    val taskKey: String, //任务key
    val qrCodeKey: String?,//签到点二维码编号
    val longitude: Double,
    val latitude: Double,
    val inSideKey: String?,//签核人key
    val remark: String?,//说明
)
