package com.elvitra.executive.data.bean.share

import java.math.BigDecimal

/**
 *@desc 缴费数据相关
 */
data class LevyGeesDataBean(
    val totalAmount:BigDecimal,
    val payAmount:BigDecimal,
    val memberMobile:String,
    val address:String,
    val owenrName:String,
    val userKey:String,
    val buildArea:String,
    val feesList:LevyFeesItemParam
)
