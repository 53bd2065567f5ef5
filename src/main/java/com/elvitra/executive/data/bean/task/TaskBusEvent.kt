/*
 * Mutable carrier of a code and start and end strings; all three fields are reassignable.
 */
package com.elvitra.executive.data.bean.task

class TaskBusEvent(var code: Int,
                   var startTime: String,
                   var endTime: String) {
}
