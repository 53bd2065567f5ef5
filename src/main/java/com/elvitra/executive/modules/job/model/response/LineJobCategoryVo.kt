/*
 * Holds one category's id, name and keys; appid and enterpriseid are typed Any, so readers must
 * cast them.
 */
package com.elvitra.executive.modules.job.model.response

data class LineJobCategoryVo(
    val appid: Any,
    val enterpriseid: Any,
    val id: Int,
    val name: String,
    val postKey: String,
    val postTypeKey: String,
    val primaryKey: String
)
