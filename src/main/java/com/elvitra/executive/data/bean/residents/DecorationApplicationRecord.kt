/*
 * Pairs a list of record rows with an integer total.
 */
package com.elvitra.executive.data.bean.residents

data class DecorationApplicationRecord(
    val rows: List<DecorationApplicationRecordSon>,
    val total: Int
)
