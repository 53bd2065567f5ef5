/*
 * Immutable request data for one position event; every field is a non-null String, so numeric
 * durations must be turned into text first.
 */
package com.elvitra.executive.modules.task.model.request

data class GateDuration(
    val positionType: String, //=GO:到位、POINTS_TO_WORK:培训到位, TBM_TO_WORK:班前会到位
    val type: String, //类型（=ALARM:告警/LEAVE:离开/GO::到位）
    val duration: String,//开始、结束时间（整数,如果到位上传小时，分为单位)
    val remark: String,  //备注
)
