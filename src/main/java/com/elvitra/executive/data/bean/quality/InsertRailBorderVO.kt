/*
 * Result of binding an electronic fence: success flag, error message, fence key and a bind code
 * whose values are listed beside it.
 */
package com.elvitra.executive.data.bean.quality

data class InsertRailBorderVO(
    var bindle: String? = null,             // 绑定结果：1：绑定成功（所绑楼栋和原来一致）2：绑定成功（所绑楼栋和原来不一致，请确保原来绑定的楼栋已无该物品信息，否则将无法追踪可能存在物品失踪事件，平台请覆盖原来绑定关系）
    var message: String? = null,        // 错误信息
    var primaryKey: String? = null,     // 电子围栏key
    var success: Boolean? = null        // 成功标志
)
