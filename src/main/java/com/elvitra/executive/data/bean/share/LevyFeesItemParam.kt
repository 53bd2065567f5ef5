/*
 * Immutable holder of BigDecimal amounts, fee id strings, two Long dates, a name and an Int;
 * equality compares all fields.
 */
package com.elvitra.executive.data.bean.share

import java.math.BigDecimal

data class LevyFeesItemParam(
    val totalDueAmount: BigDecimal,
    val totalDebtsAmount: BigDecimal,
    val feesIdList: List<String>,
    val stateDate: Long,
    val endDate: Long,
    val costName: String,
    val totalWaivAmount: BigDecimal,
    val totalPrecAmount: BigDecimal,
    val stanAmount: BigDecimal,
    val calcTotalAmount: Int

)
