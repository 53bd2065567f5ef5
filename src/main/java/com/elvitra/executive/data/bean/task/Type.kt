/*
 * Holds a type and a key, either of which may be null.
 */
package com.elvitra.executive.data.bean.task

data class Type(
    val type: String?,
    val key: String?
)
