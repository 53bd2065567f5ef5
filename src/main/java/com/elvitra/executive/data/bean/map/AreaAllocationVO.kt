/*
 * Pairs a fixed area key and name with a reassignable consul key and name.
 */
package com.elvitra.executive.data.bean.map

class AreaAllocationVO (val areaKey : String,val areaName: String ,var consulKey : String, var consulName : String)
