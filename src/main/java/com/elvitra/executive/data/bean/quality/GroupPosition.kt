/*
 * Pairs a dictionary key and value with an access flag; every field is required and non-null.
 */
package com.elvitra.executive.data.bean.quality

data class GroupPosition(
    val access: Boolean,
    val dictKey: String,
    val dictValue: String
)
