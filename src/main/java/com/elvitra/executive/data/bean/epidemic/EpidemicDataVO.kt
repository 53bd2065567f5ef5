/*
 * Holds two lists of tag counts, an integer status and a date string.
 */
package com.elvitra.executive.data.bean.epidemic

data class EpidemicDataVO(
    val memberStats: List<EpidemicCase>,
    val employeeStats: List<EpidemicCase>,
    val processStatus: Int,
    val taskDate: String


)
