/*
 * Carries one priced material entry, linked by keys to its order, task, fee record and template,
 * with creation and update stamps.
 */
package com.elvitra.executive.modules.me.model.response

import java.math.BigDecimal

data class MaterialItemSdkDto(
    val createTime: Long,
    val createUserKey: Any,
    val feeKey: String,
    val materialName: String,
    val materialPrice: BigDecimal,
    val orderInfoKey: String,
    val primaryKey: String,
    val remark: Any,
    val status: Int,
    val taskInfoKey: String,
    val templateKey: String,
    val updateTime: Long,
    val updateUser: String
)
