/*
 * Holds income rows with a count, a monthly sum and a total.
 */
package com.elvitra.executive.modules.me.model.response

import java.math.BigDecimal

data class MyIncomeVo(
    val monthPrice: BigDecimal,
    val rows: List<ItemIncomeVo>,
    val total: Int,
    val totalPrice: BigDecimal
)
