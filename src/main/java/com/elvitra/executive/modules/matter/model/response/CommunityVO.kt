/*
 * Response whose key and residenceName are fixed, while letter and pinyin stay reassignable.
 */
package com.elvitra.executive.modules.matter.model.response

data class CommunityVO(
    val primaryKey: String?, val residenceName: String?
    ,var letter: String?,var pinyin: String?
)
