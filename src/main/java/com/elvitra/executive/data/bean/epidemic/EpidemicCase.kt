/*
 * Pairs a tag type name with an integer count, as an immutable value.
 */
package com.elvitra.executive.data.bean.epidemic

data class EpidemicCase(
    val tagTypeName: String,
    val countNumber: Int
)
