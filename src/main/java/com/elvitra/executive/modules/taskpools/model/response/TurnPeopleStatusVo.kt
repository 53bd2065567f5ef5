/*
 * Holds a non-null Int dispatchMode and String primaryKey, both required.
 */
package com.elvitra.executive.modules.taskpools.model.response

data class TurnPeopleStatusVo(
    val dispatchMode: Int,
    val primaryKey: String

)
