/*
 * Groups a list of labels under one code and one name.
 */
package com.elvitra.executive.data.bean.task

data class WorkOrderLabelVO(
    val code: String,
    val name: String,
    val tagList: ArrayList<LabelVO>
)
