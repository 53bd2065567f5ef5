/*
 * Immutable row with non-null key and address, Long times, status code and deposit.
 */
package com.elvitra.executive.data.bean.residents

data class DecorationApplicationRecordSon(
    val primaryKey: String,
    val residenceAddress: String,
    val taskKey: String?,
    val statusName: String?,
    val startTime: Long,
    val exitTime: Long,
    val status: Int,
    val endTime: Long,
    val deposit: Double
)
