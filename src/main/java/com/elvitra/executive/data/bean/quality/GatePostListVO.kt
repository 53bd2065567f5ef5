/*
 * Models a list response with a message, success flag, total and rows, where each row may carry a
 * nested cover.
 */
package com.elvitra.executive.data.bean.quality

/**
 * Only total is non-nullable; the rows list and each of its entries may be null.
 */
data class GatePostListVO(
    val message: String?,
    val rows: List<Row?>?,
    val success: Boolean?,
    val total: Int
) {
    data class Row(
        val able: Boolean?,
        val cover: Cover?,
        val coverKey: String?,
        val primaryKey: String?,
        val spaceCode: String?,
        val spaceName: String?,
        val status: Int?,
        val updateTime: Long?
    )

    data class Cover(
        val createTime: Long?,
        val key: String?,
        val name: String?,
        val nameOriginal: String?,
        val type: Int?,
        val typeName: String?,
        val url: String?
    )
}
