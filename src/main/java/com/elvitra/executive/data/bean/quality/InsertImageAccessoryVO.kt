/*
 * Result holder with a nullable success flag, message and primary key, all defaulting to null.
 */
package com.elvitra.executive.data.bean.quality

data class InsertImageAccessoryVO(
    var message: String? = null,
    var primaryKey: String? = null,
    var success: Boolean? = null
)
