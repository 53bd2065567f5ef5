/*
 * Holds a paged response whose rows describe grid entries of a project, each with creator,
 * updater, timestamps and status; every field except total is nullable, so readers must handle
 * absent values.
 */
package com.elvitra.executive.data.bean.quality

data class AreaData(
    val message: String?,
    val rows: List<Row>?,
    val success: Boolean?,
    val total: Int
) {
    data class Row(
        val createTime: Long?,
        val createUser: String?,
        val description: String?,
        val gridCode: String?,
        val gridName: String?,
        val gridType: String?,
        val primaryKey: String?,
        val projectKey: String?,
        val status: Int?,
        val updateTime: Long?,
        val updateUser: String?
    )
}
