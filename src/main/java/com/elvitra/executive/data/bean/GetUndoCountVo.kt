package com.elvitra.executive.data.bean

/**
 * @Description 获取未读消息数量实体类
 * @ProjectName Executive
 **/
data class GetUndoCountVo(val code: Int, val message: String, val result: Int=0, var success: Boolean, val timestamp: Long?)
