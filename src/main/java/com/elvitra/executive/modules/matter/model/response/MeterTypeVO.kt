package com.elvitra.executive.modules.matter.model.response

/**
 * A nullable value and name pair. Data-class equality compares both fields.
 */
data class MeterTypeVO(
    val value: String?,
    val name: String?,
)
