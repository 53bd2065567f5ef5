/*
 * Holds one resident's record: validity flag, user key, name, phone, user type and optional
 * building, unit and house placement.
 */
package com.elvitra.executive.data.bean.residents

/**
 * The three list fields are typed Any, so readers must cast them before use.
 */
data class ResidentsBean(
    val isValidate:Boolean,
    val residenceNameList: Any,
    val tagKeyList: Any,
    val tagList: Any,
    val userKey: String,
    val userName: String,
    val userPhone: String,
    val userType: String,
    val userTypeName: String,
    val memberType: String?,
    val buildingName: String?,
    val unitName: String?,
    val houseName: String?,

)
