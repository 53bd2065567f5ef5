/*
 * Holds one person's record as nullable strings, plus a non-null integer user type.
 */
package com.elvitra.executive.data.bean.epidemic

/**
 * A plain class rather than a data class, so equals compares identity and toString prints no
 * fields.
 */
class EpidemicPeopleInfoVO(
        val address: String?,
        val age: String?,
        val employeeType: String?,
        val employeeTypeName: String?,
        val key: String?,
        val memberType: String?,
        val memberTypeName: String?,
        val phone: String?,
        val positionType: String?,
        val positionTypeName: String?,
        val remark: String?,
        val sex: String?,
        val sexName: String?,
        val tagType: String?,
        val tagTypeName: String?,
        val userName: String?,
        val userType: Int
)
