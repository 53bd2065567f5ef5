/*
 * Immutable holder of non-null string keys, names and address, plus a total.
 */
package com.elvitra.executive.data.bean.residents

data class FeeBean(
    val address: String,
    val houseKey: String,
    val memberKey: String,
    val owenrName: String,
    val owenrTypeName: String,
    val roomId: String,
    val totalAmount: Double
)
