/*
 * Data class wrapping one nullable Type, so readers must handle null.
 */
package com.elvitra.executive.data.bean.task

data class SharInfoH5(
    val type: Type?
)
