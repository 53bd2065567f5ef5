/*
 * Every field is nullable, mutable and defaults to null, so no arguments are required.
 */
package com.elvitra.executive.data.bean.quality

data class AddEntityVO(
        var configKey: String? = null,
        var message: String? = null,
        var primaryKey: String? = null,
        var success: Boolean? = null
)
