/*
 * Immutable request data of four nullable strings, with qrDate held as text rather than a date
 * type.
 */
package com.elvitra.executive.modules.task.model.request

data class ToWorker(
    val projectKey:String?,
    val groupPosition:String?,
    val qrCodeKey:String?,
    val qrDate:String?,
)
