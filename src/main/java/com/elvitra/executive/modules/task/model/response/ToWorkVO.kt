/*
 * Result record with a non-null success flag, and a primaryKey typed Any? that callers must cast.
 */
package com.elvitra.executive.modules.task.model.response

data class ToWorkVO(
    val isSuccess: Boolean,
    val message: String?,
    val primaryKey: Any?,
    val bindle: String?
)
