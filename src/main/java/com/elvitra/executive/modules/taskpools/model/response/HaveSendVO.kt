package com.elvitra.executive.modules.taskpools.model.response

/**
 * One page of the work orders already handed on to others.
 */
class HaveSendVO {
    var total: Int = 0
    var rows: List<RowsBean>? = null

    class RowsBean {
        var formKey: String? = null
        var key: String? = null
        var title: String? = null
        var taskDesc: String? = null
        var taskTag: String? = null
        var statusName: String? = null
        var taskType: Int = 0
        var processStatus: String? = null
    }
}
