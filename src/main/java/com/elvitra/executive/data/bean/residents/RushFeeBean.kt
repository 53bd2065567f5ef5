package com.elvitra.executive.data.bean.residents

/*催缴费用*/
data class RushFeeBean(
    val rows: List<FeeBean>,
    val total: Int
)
