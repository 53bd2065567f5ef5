/*
 * Carries a key, a message and a success flag, all nullable and with no defaults.
 */
package com.elvitra.executive.data.bean.quality

data class PatrolTaskCreateVO(
    var key: String?,
    var message: String?,
    var success: Boolean?,
)
