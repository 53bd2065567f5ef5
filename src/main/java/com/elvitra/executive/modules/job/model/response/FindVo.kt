/*
 * Carries one response record of keys, grid identifiers, region and Long timestamps; appid,
 * enterpriseid and nameList items are typed Any, so readers must cast them.
 */
package com.elvitra.executive.modules.job.model.response

data class FindVo(
    val appid: Any,
    val createTime: Long,
    val createUser: String,
    val enterpriseid: Any,
    val gridIdList: List<String>,
    val id: Int,
    val nameList: List<Any>,
    val postKey: String,
    val postTypeKey: String,
    val primaryKey: String,
    val region: String,
    val updateTime: Long,
    val updateUser: String
)
