package com.elvitra.executive.modules.me.model.response

/**
 * One page of the work orders I created or handled.
 */
class AlreadyBuildVO {
    var total: Int = 0
    var rows: List<RowsBean> = arrayListOf()

    class RowsBean {
        var formKey: String? = null
        var key: String? = null
        var title: String? = null
        var taskDesc: String? = null
        var statusName: String? = null
        var taskTag: String? = null
        var taskType: Int = 0
        var processStatus: String = ""
        var updateTime: Long = 0
    }
}
