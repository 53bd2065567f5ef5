/*
 * Holds one line record with area and human text; every property is nullable and mutable.
 */
package com.elvitra.executive.data.bean.quality

/**
 * As a data class, equality and copy cover all eleven properties.
 */
data class SearchAndAreaLineVO(
    var appid: Any?,
    var area: String?,
    var createTime: Long?,
    var createUser: Any?,
    var enterpriseid: Any?,
    var human: String?,
    var id: Int?,
    var lineName: String?,
    var primaryKey: String?,
    var updateTime: Long?,
    var updateUser: Any?
)
