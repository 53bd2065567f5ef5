/*
 * Mutable comment request filled by setting properties after the no-argument constructor; every
 * property, including score and the attachment list, starts null.
 */
package com.elvitra.executive.modules.task.model.request

class TaskCommentParam {
    //点评对象
    var targetKey: String? = null

    //点评类型
    var commentType: String? = null

    //点评标题
    var commentTitle: String? = null

    //分数
    var score: Double? = null

    //点评内容
    var commentContent: String? = null

    /**
     * 附件集合
     */
    var commentAttachmentList: MutableList<CommentAttachmentCreateParam>? = null
}
