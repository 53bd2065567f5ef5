/*
 * Holds one immutable record with no behaviour of its own, and its equals, hashCode, copy and
 * toString are generated from all thirteen properties.
 */
package com.elvitra.executive.modules.job.model.response

data class PostAreaVO(

        val appid: Any,
        val createTime: Long,
        val createUser: String,
        val enterpriseid: Any,
        val gridIdList: Any,
        val id: String,
        val nameList: List<String>,
        val postKey: String,
        val postTypeKey: String,
        val primaryKey: String,
        val region: String,
        val updateTime: Long,
        val updateUser: String
)
