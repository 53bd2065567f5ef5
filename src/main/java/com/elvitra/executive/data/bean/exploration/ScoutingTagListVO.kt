/*
 * Holds one tag record with its audit fields; every property is nullable and defaults to null, so
 * an instance can be built with no arguments.
 */
package com.elvitra.executive.data.bean.exploration

data class ScoutingTagListVO(
    var createTime: String? = null,
    var createUser: String? = null,
    var primaryKey: String? = null,
    var remark: String? = null,
    var sortNo: Int? = null,
    var status: Int? = null,
    var tagDesc: String? = null,
    var tagName: String? = null,
    var tagType: String? = null,
    var updateTime: String? = null,
    var updateUser: String? = null
)
