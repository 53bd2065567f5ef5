package com.elvitra.executive.data.bean.task

/**
 * select is var, so toggling an item changes it wherever that instance is shared.
 */
class TaskRecodeFilterItemBean<T>(var text: String,
                               var select: Boolean,
                               var value: T) {
}
