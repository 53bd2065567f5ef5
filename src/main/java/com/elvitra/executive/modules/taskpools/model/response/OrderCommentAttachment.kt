/*
 * Holds an attachment's source key, type and URL, each nullable.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class OrderCommentAttachment(
    val attachmentSourceKey: String?,
    val attachmentSourceType: String?,
    val attachmentSourceUrl: String?
)
