/*
 * Immutable request data pairing a task key with a required remark.
 */
package com.elvitra.executive.modules.task.model.request

data class EndTaskParam(
    val taskKey: String,
    val remark: String,
)
