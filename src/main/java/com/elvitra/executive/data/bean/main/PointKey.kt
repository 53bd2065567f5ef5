package com.elvitra.executive.data.bean.main

// 点位
data class PointKey (val key : String, val name : String)
