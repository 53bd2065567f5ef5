package com.elvitra.executive.data.bean.task

/**
 * 设备检查项
 */
data class MustCheckUnit(val primaryKey: String, val unitName: String)
