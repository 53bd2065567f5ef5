package com.elvitra.executive.modules.taskpools.model.response

/**
 * Every field may be null except reportTime, so callers must null-check all the others before
 * display.
 */
data class WorkOrderNodeDTO(
        val userName:String?,//	操作人姓名
        val userHeader: String?, //头像
        val userTag: String?, //标签
        val reportTime: Long,//写入时间
        val remark: String?,//备注
        val status: Int?,//节点状态
        val statusName: String?,//节点状态名字
        val result: String?,//执行结果
        val pictures: ArrayList<String>?,//图片链接
        val videoUrl: String?,//视频链接
        val groupId: String?,//分组ID（分组标识）
        val userPhone: String?,  // 联系电话
        val voiceFrequencyKey: List<String>?  // 录音
)
