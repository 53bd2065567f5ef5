/*
 * Paging starts at page 1 with 20 rows, and the type list starts empty.
 */
package com.elvitra.executive.data.param

/**
 * 待受理查询
 */
class OrderReceivingListParam {
    var currentPage: Int = 1

    var pageSize: Int = 20

    var taskInfoTypeList: List<String> = arrayListOf()
}
