package com.elvitra.executive.data.bean.main

// 门牌
data class UnitVO (val unitName : String, val primaryKey : String)
