/*
 * Holds TaskPoolsRow entries and an Int total stored separately from rows.size.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class SendVO(val rows: List<TaskPoolsRow>, val total: Int)
