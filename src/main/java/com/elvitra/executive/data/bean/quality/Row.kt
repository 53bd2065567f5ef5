/*
 * Location entry with string coordinates; full and enabled are vars that default to null and can
 * be set later.
 */
package com.elvitra.executive.data.bean.quality

data class Row(
    val id: Int,
    val latituding: String,
    val longituding: String,
    val name: String,
    val primaryKey: String,
    var full: Boolean? = null,
    var enabled: Boolean? = null
)
