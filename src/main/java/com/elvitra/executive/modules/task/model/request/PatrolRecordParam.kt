/*
 * Immutable request data of four keys, each nullable, so any may be omitted.
 */
package com.elvitra.executive.modules.task.model.request

data class PatrolRecordParam (
    val patrolTaskKey: String?,
    val spacePointKey: String?,
    val onGuardQrCode: String?,
    val spaceQrCodeKey: String?,
)
