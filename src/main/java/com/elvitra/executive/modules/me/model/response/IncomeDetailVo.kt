/*
 * Holds one income detail record as an immutable value: its amount, status flags, times, people,
 * project and tag data, media URLs, materials and process nodes, with tags typed by the task pool
 * module's TagDto.
 */
package com.elvitra.executive.modules.me.model.response

import com.elvitra.executive.modules.taskpools.model.response.TagDto

/**
 * As a data class, equals, hashCode, toString and copy cover every constructor property; only
 * expectVisitTimeRange and waitPay accept null, while endTime and commentList's elements are
 * untyped Any, so readers must cast them.
 */
data class IncomeDetailVo(
    val accept: Boolean,
    val address: String,
    val amount: String,
    val haveAmount: Boolean,
    val arrive: Boolean,
    val attachments: List<String>,
    val callback: Boolean,
    val cancel: Boolean,
    val charge: Boolean,
    val commentList: List<Any>,
    val detail: Boolean,
    val endTime: Any,
    val executeUser: Boolean,
    val expectVisitTime: Long,
    val expectVisitTimeRange: String?,
    val formKey: String,
    val fromAccount: String,
    val fromUserType: Int,
    val handle: Boolean,
    val key: String,
    val materialListItemSdkDto: List<MaterialItemSdkDto>,
    val nodeList: List<Node>,
    val priority: Int,
    val processStatus: Int,
    val projectKey: String,
    val projectName: String,
    val projectTagKey: String,
    val redeploy: Boolean,
    val redeployUser: Boolean,
    val refuse: Boolean,
    val reportUserName: String,
    val reported: Boolean,
    val residenceName: String,
    val review: Boolean,
    val status: Int,
    val statusName: String,
    val tagKeyList: List<TagDto>,
    val tagName: String,
    val tagTypeKey: String,
    val taskDesc: String,
    val taskTag: String,
    val title: String,
    val updateTime: Long,
    val userHead: String,
    val userName: String,
    val userPhone: String,
    val userTag: String,
    val videoUrl: String,
    val voiceUrl: List<String>,
    val waitPay: Boolean?,
    val workTag: String
)
