/*
 * A management unit with a nullable key and a name, which toString returns for display.
 */
package com.elvitra.executive.modules.login.model.bean

data class ManageUnitListVO(
    /**
     * 管理单位主键
     */
    var managerUnitKey: String?,
    /**
     * 管理单位名称
     */
    var managerUnitName: String
) {
    override fun toString(): String {
        return "" + managerUnitName
    }
}
