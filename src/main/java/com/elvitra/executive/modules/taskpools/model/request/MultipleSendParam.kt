package com.elvitra.executive.modules.taskpools.model.request

/**
 * Description: 批量下发任务-----数值均为实体中的key
 */
data class MultipleSendParam(
    val deadline: Long?,
    val toUserKey: String,
    val primaryKeys: List<String>
)
