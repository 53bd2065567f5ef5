/*
 * Carries one shift's settings from a response: times, work area, staffing and point cycle. Every
 * field is nullable, so each read needs a null check.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class WorkerClasse(
    val beginTime: String?,
    val configClassesWorkerList: List<Any>?,
    val configKey: String?,
    val endTime: String?,
    val name: String?,
    val personNumber: Int?,
    val pointCycle: Int?,
    val pointCycleUnit: Int?,
    val primaryKey: String?,
    val type: String?,
    val workArea: String?,
    val workAreaName: String?
)
