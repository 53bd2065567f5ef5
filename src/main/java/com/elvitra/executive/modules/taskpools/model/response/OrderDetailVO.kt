package com.elvitra.executive.modules.taskpools.model.response

/**
 * Most fields are nullable, but endTime and the action flags from redeploy through detail, plus
 * review, are not. nodeList and callbackVisit are var, so they can change after construction.
 * Because this is a data class, equals and hashCode change with them, so it should not be held in
 * hash-based sets or as map keys while mutated.
 */
data class OrderDetailVO(
    val key: String?, // 标识
    val formKey: String?, // 跳转标识
    val status: Int?,
    val processStatus: String?, // 状态
    val statusName: String?, // 状态名称
    val workTag: String?, // 工单类型
    val updateTime: Long?, // 更新时间
    val userName: String?, // 用户信息
    val userPhone: String?, // 用户手机号
    val userHead: String?, // 用户头像
    val userTag: String?, //  用户标签
    val endTime: Long, //  结束时间
    val address: String?, //   用户地址
    val tagName: String?,
    val priority: Int?,
    val title: String?, //  标题
    val taskDesc: String?,
    val taskTag: String?,
    val attachments: List<String>?, //  图片列表
    val videoUrl: String?, //  视频
    val fromAccount: String?, //    上报人
    val fromUserType: Number?, //    上报人类型
    val executeUser: Boolean?,
    val review: Boolean,
    val callback: Boolean?,
    val waitPay: Boolean?,
    var nodeList: List<WorkOrderNodeDTO>?, //  工单节点
    val expectVisitTime: Long?, // 预期上门时间
    val expectVisitTimeRange: String?, // 预期上门时间段
    val voiceUrl: List<String>?, // 语音
     val tagKeyList: List<TagDto>?, // 标签
    val projectTagKey: String?, // 项目标签
    val tagTypeKey: String?, // 标签类型
    val commentList: List<OrderComment>?, // 评论
    val projectName: String?,
    val residenceName:String?,
    val redeploy: Boolean,
    val accept: Boolean, // 受理
    val refuse: Boolean, // 拒绝
    val cancel: Boolean, // 撤回
    val arrive: Boolean, // 到达
    val handle: Boolean, // 处理
    val reported: Boolean, // 上报
    var callbackVisit: Boolean, // 回访
    val redeployUser:Boolean,
    val detail: Boolean,
    val reportUserName:String?,
    val projectKey:String?
){

}
