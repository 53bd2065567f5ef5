package com.elvitra.executive.data.bean.map

/**
 * 地图搜索、地图筛选时的关键词列表
 */
class SimpleKeyVO constructor(val key: String, val name: String, var isSelected: Boolean = false)
