/*
 * Holds a paged task-list response with a success flag, message, extra data, total count and task
 * rows.
 */
package com.elvitra.executive.data.bean.quality

import java.io.Serializable

data class TaskListVO(
    var extend: Extend,
    var message: String,
    var rows: List<Row>,
    var success: Boolean,
    var total: Int//总数
) {

    /**
     * Each row is Serializable and all its fields may be null, while the outer response class is
     * not Serializable.
     */
    data class Row
        (
        var configSchemeKey: String?,
        var createTime: Long?,
        var createUser: String?,
        var manageUnitKey: String?,
        var primaryKey: String?,
        var status: Int?,
        var taskType: Int?,
        var taskName: String?,
        var updateTime: Long?,
        var updateUser: String?
    ) : Serializable

}
