/*
 * Wraps one nullable token string, so callers must handle null.
 */
package com.elvitra.executive.modules.matter.model.response

data class UserTokenVO(
    val token: String?
)
