/*
 * Holds a delete result: a nullable message, primary key and success flag, all defaulting to null.
 */
package com.elvitra.executive.data.bean.quality

data class DeleteOperationTreeVO(
    var message: String? = null,
    var primaryKey: String? = null,
    var success: Boolean? = null
)
