/*
 * Names an area by key and carries its non-null list of AreaPointVO entries.
 */
package com.elvitra.executive.data.bean.map

data class AreaBeanVO (val areaKey : String, val areaName : String, val list : List<AreaPointVO>)
