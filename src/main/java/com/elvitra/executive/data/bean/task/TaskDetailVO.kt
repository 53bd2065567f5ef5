/*
 * Immutable data class for one task's detail, embedding a list of TaskProcessVO nodes. Fields such
 * as attachments, endTime, title and videoUrl are nullable, while status, processStatus,
 * fromUserType and executeUser are non-null.
 */
package com.elvitra.executive.data.bean.task

data class TaskDetailVO(
    val attachments: ArrayList<String>?,
    val endTime: Long?,
    val fromAccount: String,
    val key: String,
    val nodeList: List<TaskProcessVO>,
    val status: Int,
    val processStatus: Int,
    val statusName: String,
    val taskDesc: String,
    val taskTag: String?,
    val title: String?,
    val updateTime: Long,
    val userHead: String?,
    val userName: String,
    val userPhone: String?,
    val userTag: String?,
    val videoUrl: String?,
    val workTag: String,
    val fromUserType: Int,
    val executeUser: Boolean
)
