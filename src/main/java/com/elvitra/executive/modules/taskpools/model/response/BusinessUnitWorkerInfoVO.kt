/*
 * Immutable holder pairing a success flag and message with a task count and worker class list, all
 * nullable.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class BusinessUnitWorkerInfoVO(
    val message: String?,
    val success: Boolean?,
    val taskNums: Int?,
    val workerClasses: List<WorkerClasse>?
)
