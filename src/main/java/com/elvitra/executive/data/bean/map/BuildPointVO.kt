/*
 * Counts points on one floor, identified by floor key and name, with value equality.
 */
package com.elvitra.executive.data.bean.map

data class BuildPointVO (val floorKey : String, val floorName : String, val pointCount : Int)
