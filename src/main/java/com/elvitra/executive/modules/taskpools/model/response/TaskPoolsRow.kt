package com.elvitra.executive.modules.taskpools.model.response

import java.sql.Date

/**
 * isCheck is the only mutable property and defaults to false, so it can be toggled on a row and
 * left out when constructing one. Every other field is read-only and nullable, so readers must
 * handle null for each.
 */
data class TaskPoolsRow(
    var isCheck: Boolean = false,
    val key: String?,
    // 关联线索或报备主键值
    val formKey: String?,
    /**
     * 回访中  重点关注 warning_color     需要退回
     * 到访    昭示着 safe_color         已关闭
     * 战败    悲痛着 error_color       直接不显示
     * 未唤醒  暂无客户意向 normal
     * 接触过   有过诉求的 brief      需要退回
     */
    val processStatus: String?,//阶段(0.未到访;2.已到访；4.已签约；5.已认筹；8.已战败(预设)；10.已战败；12.未唤醒；14.暂无意向；16.已接触；18.诉求重点；22.回访中
    val taskType: Number?,//2.集团任务，1.中介公司任务，0.个人任务(包括中介个人)
    val taskStatus: Number?, // 团队加入标识(用于前台判断) 0 未加入 1已加入
    val updateTime: Date?,
    val userName: String?,

    val userPhone: String?,

    val userHead: String?,
    val userTag: String?,
    val endTime: Long?,
    val title: String?,
    val taskDesc: String?,
    val taskTag: String?,
    val attachments: List<String>?,
    val videoUrl: String?,
    val fromAccount: String?,
    val toAccount: String?,
    val data: String?,
    val expectVisitTime: Long?,
    val statusName: String?,
    val fromUserType: Number?,
    val voiceUrl: Number?,
    val workTag: String?
) {



    companion object {
        const val TEAM_JOIN=0
    }
}
