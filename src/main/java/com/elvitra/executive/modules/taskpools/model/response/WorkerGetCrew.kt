/*
 * Wraps a response as a success flag, a message and a nullable Bindle list.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class WorkerGetCrew(
        val bindle: List<Bindle>?,
        val message: String?,
        val success: Boolean?
)
