/*
 * Plain, non-data class, so two instances with equal fields stay unequal.
 */
package com.elvitra.executive.data.bean.task

class StatusBean(
    val status: Int,
    val statusName: String,
    val statusNum: Int
)
