package com.elvitra.executive.modules.task.model.request

import java.util.Date

//评论附件创建参数类
class CommentAttachmentCreateParam
{
    //主键
    var primaryKey: String? = null

    //应用编号
    var appid: String? = null

    //企业编号
    var enterpriseid: String? = null

    //评论主键
    var commentKey //String	true	评论主键
            : String? = null

    //附件名称
    var attachmentName //String	true	附件名称
            : String? = null

    //附件资源主键
    var attachmentSourceKey //String	true	附件资源主键
            : String? = null

    //附件资源附件类型枚举Key
    var attachmentSourceType //String	true	附件类型
            : String? = null

    //附件封面
    var attachmentCover //String	false	附件地址封面
            : String? = null

    //附件创建时间
    var createTime //Date	false	创建时间
            : Date? = null

    // Every field here is nullable and starts as null. The class does not check the fields whose
    // trailing notes say true. status is a free string, and no allowed values are checked.
    var status //String	false	状态
            : String? = null

    //文件时间
    var fileDuration //Integer	false	文件时间
            : Int? = null
}
