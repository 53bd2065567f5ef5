/*
 * A patrol record whose fields, including the nested point list, are all nullable, so readers must
 * null-check each one before use.
 */
package com.elvitra.executive.data.bean.task

data class MangerPatrolVO(
  val primaryKey: String?,
  val taskStatus: Int?,
  val hasStart: Int?,
  val executeStartTime: Long?,
  val executeEndTime: Long?,
  val planEndTime: Long?,
  val executeTime: Long?,
  val needTime: Long?,
  val remark: String?,
  val pointList: List<ManagerInspectPointDTO>?
)
