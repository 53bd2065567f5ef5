package com.elvitra.executive.modules.taskpools.model.response

/**
 * A work-order row of the work-order lists (to hand on, handed on, created by me, my area);
 * isCheck is the local selection.
 */
open class NoSendVo {
    var formKey: String? = null
    var key: String? = null
    var title: String? = null
    var taskDesc: String? = null
    var taskTag: String? = null
    var statusName: String? = null
    var taskType: Int = 0
    var processStatus: String? = null
    var endTime: Long = 0
    var updateTime: Long = 0
    var isCheck: Boolean = false
}
