/*
 * Holds TaskRow entries plus an Int total that is not derived from the list size.
 */
package com.elvitra.executive.data.bean.task

data class TaskBeanVO(
    val rows: List<TaskRow>,
    val total: Int
)
