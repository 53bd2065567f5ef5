package com.elvitra.executive.modules.me.model.response

import com.elvitra.executive.modules.taskpools.model.response.NoSendVo

/**
 * One page of GET /v1/common/workorder/list (matters I created, work orders of my area); a row is
 * the same work-order row as NoSendVo.
 */
class AlreadyBuildVO {
    var total: Int = 0
    var rows: List<RowsBean> = arrayListOf()

    class RowsBean : NoSendVo()
}
