/*
 * One report entry with a status code and label, a report time, and user and media fields, mostly
 * typed Any.
 */
package com.elvitra.executive.modules.me.model.response

data class Node(
    val groupId: Any,
    val pictures: Any,
    val remark: Any,
    val reportTime: Long,
    val result: Any,
    val status: Int,
    val statusName: String,
    val userHeader: Any,
    val userName: Any,
    val userPhone: Any,
    val userTag: Any,
    val videoUrl: Any,
    val voiceFrequencyKey: Any
)
