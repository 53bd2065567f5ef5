/*
 * Holds a result made of a success flag, an optional message and an optional key.
 */
package com.elvitra.executive.data.bean.quality

data class PointCreateVO(
        val key: String?,
        val message: String?,
        val success: Boolean
)
