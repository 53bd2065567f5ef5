package com.elvitra.executive.data.param

/**
 * Filter and page of the work-order history list.
 */
class OrderHistoryListParam {
    var status: Int? = null
    var currentPage: Int = 1
    var teamKey: MutableList<String>? = null
    var priority: Int? = null
    var taskInfoTypeList: MutableList<Int>? = null
}
