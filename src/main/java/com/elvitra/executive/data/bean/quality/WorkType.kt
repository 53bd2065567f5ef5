/*
 * Pairs a user primary key with group positions, given both as objects and as strings.
 */
package com.elvitra.executive.data.bean.quality

data class WorkType(
    val groupPositionList: List<GroupPosition>,
    val groupPositions: List<String>,
    val userPrimaryKey: String
)
