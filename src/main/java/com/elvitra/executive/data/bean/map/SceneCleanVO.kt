/*
 * Carries cleaning-scene statistics as total/today pairs, plus a user profile.
 */
package com.elvitra.executive.data.bean.map

/**
 * Counts are nullable strings, so parse and null-check them before doing arithmetic.
 */
data class SceneCleanVO(
    val totalCleaningNum: String?,  //总保洁数
    val todayCleaningNum: String?,  //今日保洁
    val totalBuildingInNum :String?,        //总楼栋进
    val todayBuildingInNum: String?,        //今日楼栋进
    val totalBuildingOutNum: String?,        //总楼栋出
    val todayBuildingOutNum: String?,       //今日楼栋出
    val totalGarbageNum: String?,        //总垃圾数
    val todayGarbageNum: String?,        //今日垃圾数

    //个人信息
    val userInfo: SceneUserInfoVO?
)
