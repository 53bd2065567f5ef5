package com.elvitra.executive.data.bean.main

// 楼栋
data class BuildingVO (val buildingName :String, val primaryKey :String, var isSelected :Boolean = false)
