/*
 * Holds a tag's nullable key and name, compared by value.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class TagDto(
    val primaryKey: String?,
    val tagName: String?

)
