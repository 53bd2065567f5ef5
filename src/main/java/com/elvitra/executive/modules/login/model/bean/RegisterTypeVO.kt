package com.elvitra.executive.modules.login.model.bean

/**
 *@Description: 代岗注册类型
 */
data class RegisterTypeVO(

    var manageUnitList: MutableList<ManageUnitListVO>?,

    val registerType: String?,

    val unitKeys: MutableList<String>?,
    val skillWhetherOrNot: Number?,
    val punchStatus: Int?,
    val positionValue: MutableList<Position>,
    val userPositionValue: String?,
    val projectKey: String?,
)
