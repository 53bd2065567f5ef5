/*
 * Holds one line record without the area or human fields; every property is nullable and mutable.
 */
package com.elvitra.executive.data.bean.quality

data class SearchAreaLineVO(
    var appid: Any?,
    var createTime: Long?,
    var createUser: Any?,
    var enterpriseid: Any?,
    var id: Int?,
    var lineName: String?,
    var primaryKey: String?,
    var updateTime: Long?,
    var updateUser: Any?
)
