/*
 * Carries a success flag, an optional message and an optional shift list.
 */
package com.elvitra.executive.data.bean.quality

data class WorkerClassesVO(
    val message: String?,
    val success: Boolean,
    val workerClassesInfoList: List<WorkerClassesInfo>?
)
