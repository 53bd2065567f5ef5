/*
 * Carries a map scene snapshot: current user, total and today patrol distance, steps and question
 * counts, task times with the current key, check-in points and route points.
 */
package com.elvitra.executive.data.bean.map

import com.elvitra.executive.data.bean.task.ManagerInspectPointDTO

data class SceneInfoVO(
    val userInfo: SceneUserInfoVO?,//当前用户信息
    val totalPatrolKm: Double?,//总巡逻公里数
    val todayPatrolKm: Double?,//今日巡逻公里数
    val totalStepNum: Int?,//总巡逻步数
    val todayStepNum: Int?,//今日巡逻步数
    val totalQuestionNum: Int?,//总上报问题个数
    val todayQuestionNum: Int?,//今日上报问题个数
    val currentTaskKey: String?,//当前任务时间key
    val tasks: List<SceneTaskTime>?,//任务时间list
    val points: List<SceneTaskPointVO>?,//打卡点list
    val tracks: List<ManagerInspectPointDTO>?//打卡点路线list
)
