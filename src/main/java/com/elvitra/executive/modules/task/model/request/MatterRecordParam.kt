/*
 * Mutable paging request; its var fields and formKeys list can change after construction.
 */
package com.elvitra.executive.modules.task.model.request

data class MatterRecordParam(
    //页码
    var currentPage: Int,
    //每页显示条数
    var pageSize: Int,
    //事项key
    var formKeys: MutableList<String>
)
