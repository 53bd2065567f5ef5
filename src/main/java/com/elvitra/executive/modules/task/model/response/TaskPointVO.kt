package com.elvitra.executive.modules.task.model.response

/**
 * One corner of a duty area's boundary.
 */
class TaskPointVO {
    var latitude: String? = null
    var longitude: String? = null
}
