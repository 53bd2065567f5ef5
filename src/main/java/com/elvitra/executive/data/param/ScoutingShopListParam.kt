package com.elvitra.executive.data.param

/**
 * 选址任务商铺列表参数
 */
class ScoutingShopListParam(
    var currentPage: Int = 1,
    var scoutingTaskKey: String? = null,
    var pageSize: Int = 20
)
