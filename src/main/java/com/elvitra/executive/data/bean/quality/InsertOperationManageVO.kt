/*
 * Insert result: success flag, message and the new record's primary key.
 */
package com.elvitra.executive.data.bean.quality

data class InsertOperationManageVO(
    var message: String? = null,
    var primaryKey: String? = null,
    var success: Boolean? = null
)
