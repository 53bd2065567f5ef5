/*
 * Immutable record of one point's scan within a task, embedding the whole SimplePointDto.
 */
package com.elvitra.executive.modules.task.model.response

data class TaskPointDto(
    val primaryKey: String,
    val scanUserKey: String,
    val taskKey: String,
    val scanDate: Long,
    val scanned: Boolean,
    val point: SimplePointDto
)
