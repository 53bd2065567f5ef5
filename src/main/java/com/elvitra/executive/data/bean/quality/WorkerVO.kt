/*
 * Read-only result pairing a nullable key with a message and success flag.
 */
package com.elvitra.executive.data.bean.quality

data class WorkerVO(
    val key: String?,
    val message: String?,
    val success: Boolean?
)
