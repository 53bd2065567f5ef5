package com.elvitra.executive.data.bean.map

/**
 * @Description 任务时间
 */
data class SceneTaskTime(
    val taskKey: String?,//任务时间key
    val text: String?//任务时间文本
)
