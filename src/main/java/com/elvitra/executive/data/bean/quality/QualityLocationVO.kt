/*
 * Location response whose rows are the package-level Row; only type is mutable, and it defaults to
 * null.
 */
package com.elvitra.executive.data.bean.quality

data class QualityLocationVO(
    val extend: Extend,
    val message: String,
    val rows: List<Row>,
    val success: Boolean,
    val total: Int,
    var type: String? = null
)
