package com.elvitra.executive.data.bean.task

/**
 * isSelect is var, so toggling an item changes it wherever that instance is shared.
 */
class TaskRecodeFilterItemBean<T>(var text: String,
                               var isSelect: Boolean,
                               var value: T) {
}
