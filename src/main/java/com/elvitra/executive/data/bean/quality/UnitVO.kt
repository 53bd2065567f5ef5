/*
 * Holds a management-unit list response with a worker key, where only success and total are
 * non-null.
 */
package com.elvitra.executive.data.bean.quality

data class UnitVO(
    val message: String?,
    val rows: List<Row>?,
    val success: Boolean,
    val total: Int,
    val workerKey: String?
) {
    data class Row(
        val managerUnitKey: String?,
        val managerUnitName: String?
    )
}
