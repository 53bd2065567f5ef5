/*
 * Carries repair counts as nullable strings, two nullable EngineerVO lists and a user profile.
 */
package com.elvitra.executive.data.bean.map

data class SceneEngineerVO(
    val totalRepairsNum: String?,  //总报修数
    val todayRepairsNum: String?,  //今日报修数


    val totalList: List<EngineerVO>?,
    val todayList: List<EngineerVO>?,

    //个人信息
    val userInfo: SceneUserInfoVO?
)
