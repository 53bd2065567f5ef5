package com.elvitra.executive.data.bean.main

// 楼层
data class FloorVO (val floorName : String, val primaryKey : String, val floorPoints : List<PointKey>?)
