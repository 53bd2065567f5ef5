/*
 * Describes one message entry; every field is nullable, so readers must handle absent values.
 */
package com.elvitra.executive.data.bean.message

/**
 * Both times are held as Long values, and read state as an Int.
 */
data class Record(
    var appid: String?,
    var createTime: Long?,
    var createUser: String?,
    var enterpriseid: String?,
    var id: Int?,
    var interfaceUrl: String?,
    var message: String?,
    var param: String?,
    var primaryKey: String?,
    var readState: Int?,
    var remark: String?,
    var status: Int?,
    var toUserKey: String?,
    var updateTime: Long?,
    var updateUser: String?
)
