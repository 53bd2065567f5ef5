package com.elvitra.executive.modules.taskpools.model.response

/**
 * One page of the work orders already handed on to others; a row is the same work-order row as
 * NoSendVo.
 */
class HaveSendVO {
    var total: Int = 0
    var rows: List<RowsBean>? = null

    class RowsBean : NoSendVo()
}
