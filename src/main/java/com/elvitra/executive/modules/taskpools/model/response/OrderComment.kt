/*
 * Immutable record of one order comment: user key, creation time, score, text and attachments,
 * each nullable.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class OrderComment(
  val userKey: String?,
  val createTime: Long?,
  val score: Double?,
  val commentContent: String?,
  val attachmentList: List<OrderCommentAttachment>?
)
