/*
 * Immutable record of one file entry: its names, two URLs, creator key and creation time.
 */
package com.elvitra.executive.data.bean

data class Row(
    val createTime: Long,
    val createUserKey: String,
    val key: String,
    val name: String,
    val originalName: String,
    val sourceUrl: String,
    val url: String
)
