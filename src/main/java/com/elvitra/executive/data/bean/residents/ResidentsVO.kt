/*
 * Pairs a list of resident records with a separately supplied total count.
 */
package com.elvitra.executive.data.bean.residents

data class ResidentsVO(
    val total: Int,
    val rows: List<ResidentsBean>,
)
