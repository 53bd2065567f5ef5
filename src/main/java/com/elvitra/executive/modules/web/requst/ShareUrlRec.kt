/*
 * Immutable share request; every field, including the nested ExtParam, may be null.
 */
package com.elvitra.executive.modules.web.requst

class ShareUrlRec(
    val channel: String?,
    val description: String?,
    val extParam: ExtParam?,
    val picturePath: String?,
    val title: String?,
    val url: String?
)
