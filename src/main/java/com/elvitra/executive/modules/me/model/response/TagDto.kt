/*
 * Pairs a tag key with its name; either may be null.
 */
package com.elvitra.executive.modules.me.model.response

data class TagDto(
    val primaryKey: String?,
    val tagName: String?
)
