/*
 * Carries one immutable record whose Any-typed fields are non-null, so they accept any kind of
 * value but never null.
 */
package com.elvitra.executive.modules.job.model.response

data class TabsVo(
        val appid: Any,
        val area: String,
        val createTime: Long,
        val createUser: Any,
        val enterpriseid: Any,
        val human: String,
        val id: Int,
        val lineName: String,
        val primaryKey: String,
        val updateTime: Long,
        val updateUser: Any
)
