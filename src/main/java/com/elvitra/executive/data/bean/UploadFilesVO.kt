/*
 * One batch of file rows plus a total count; rows may be null.
 */
package com.elvitra.executive.data.bean

data class UploadFilesVO(
    val rows: List<Row>?,
    val total: Int
)
