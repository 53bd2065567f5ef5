/*
 * Mutable holder for a task's times, execution flags, trail, point values and linked task ids, all
 * set through the constructor.
 */
package com.elvitra.executive.modules.task.model.response

/**
 * Only workOrderNum has a default, 0; both lists are non-null.
 */
class TaskErrorVO(var primaryKey: String?, var communityManagerName: String?,
                  var lookPropertyTaskIds: ArrayList<String>, var workOrderNum: Int = 0,
                  var trailList: List<String>,
                  var title: String?, var startTime: Long?, var endTime: Long?,
                  var executeStartTime: Long?, var executeEndTime: Long?,
                  var executeStartFlag: String?, var executeEndFlag: String?,
                  var pointsValue: String?,var pointsUserValue: String?)
