/*
 * Data record for one income entry, with BigDecimal amounts and Long timestamps.
 */
package com.elvitra.executive.modules.me.model.response

import java.math.BigDecimal

/**
 * Only taskCreateTime can be reassigned after construction, and only it, communityName and
 * projectTagName may be null.
 */
data class ItemIncomeVo(
    val createTime: Long,
    val createUserKey: String,
    val monthPrice: BigDecimal,
    val orderInfoKey: String,
    val price: BigDecimal,
    val primaryKey: String,
    val profitUserKey: String,
    val remark: String,
    val status: Int,
    var taskCreateTime: Long?,
    val taskInfoKey: String,
    val totalPrice: BigDecimal,
    val updateTime: Long,
    val updateUser: String,
    val communityName :String?,
    val projectTagName: String?
)
