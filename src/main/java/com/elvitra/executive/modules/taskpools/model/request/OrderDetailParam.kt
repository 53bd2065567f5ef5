package com.elvitra.executive.modules.taskpools.model.request

/**
 * Description: 更新工单详情参数
 */
data class OrderDetailParam(
    var key: String = "",
    var result: String? = "",
    var remark: String = "",
    var pictures: ArrayList<String> = arrayListOf(),
    var video: String? = null,
    var projectTagKey: String? = null,
    var toUserKey: String? = null,
    var end: Boolean? = null,
    var voiceFrequencyKey: String?=null,
    var userKey:String?=null
)
