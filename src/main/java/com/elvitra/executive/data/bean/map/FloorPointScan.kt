/*
 * Records whether a named point, keyed by floorKey, has been scanned; none of its fields may be
 * null.
 */
package com.elvitra.executive.data.bean.map

data class FloorPointScan(
      val floorKey:String,
      val name:String,
      val scanned:Boolean
)
