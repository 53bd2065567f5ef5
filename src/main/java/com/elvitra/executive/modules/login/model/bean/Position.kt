/*
 * A position with its management units, a key and a display value. toString prints a null value as
 * the text null.
 */
package com.elvitra.executive.modules.login.model.bean

data class Position(
    /**
     * 管理单位
     */
    var manageUnitList: List<ManageUnitListVO>?,
    /**
     * 职位key
     */
    val key: String?,
    /**
     * 职位名称
     */
    val value: String?

) {
    override fun toString(): String {
        return value + ""
    }


}
