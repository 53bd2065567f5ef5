/*
 * Immutable delete outcome with a non-null key, message and success flag.
 */
package com.elvitra.executive.data.bean.quality

data class DeleteWorkerUser(
    val key: String,
    val message: String,
    val success: Boolean
)
