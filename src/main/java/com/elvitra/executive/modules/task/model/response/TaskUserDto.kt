/*
 * Immutable record of four strings, each nullable, so readers must null-check.
 */
package com.elvitra.executive.modules.task.model.response

data class TaskUserDto(
    val primaryKey: String?,
    val taskKey: String?,
    val userKey: String?,
    val userName: String?
)
