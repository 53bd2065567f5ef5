/*
 * Plain data holder for one task pool entry: identity and contact strings, category lists, task
 * counts and a nested BusinessUnitWorkerInfoVO.
 */
package com.elvitra.executive.modules.taskpools.model.response

/**
 * Only isCheck, letter and pinyin are var and can change after construction; isCheck defaults to
 * false, while every other nullable parameter has no default and must be passed, even as null.
 */
data class Bindle(
  var isCheck: Boolean = false,
  val avatarPrimaryKey: String?,
  val avatarUrl: String?,
  val businessUnitWorkerInfoVO: BusinessUnitWorkerInfoVO?,
  val nickname: String?,
  val phone: String?,
  val positionPrimaryKeys: String?,
  val primaryKey: String?,
  val registerType: String?,
  val taskNumber: Int?,
  val userCode: String?,
  val userName: String?,
  val punchStatusName: String?,
  val catrgoryNames: List<String>?,
  val workerKey: String?,
  val userPrimaryKey: String?,
  val workerCategoryCode: String?,
  val workerCategoryName: List<String>?,
  val taskCount: Int?,
  val positionName: String?,
  var letter: String?,
  var pinyin: String?
)
