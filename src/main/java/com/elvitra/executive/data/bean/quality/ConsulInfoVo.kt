/*
 * Pairs a user key with a user name; both may be null.
 */
package com.elvitra.executive.data.bean.quality

data class ConsulInfoVo(
    var userKey: String?,
    var userName: String?
)
