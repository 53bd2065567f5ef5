package com.elvitra.executive.data.param

/**
 * 添加巡检记录页面传参
 */
class AddPatrolRecodeActivityParam constructor(
    var isAdd: Boolean,
    var param: OrderInspectionLogParam
)
