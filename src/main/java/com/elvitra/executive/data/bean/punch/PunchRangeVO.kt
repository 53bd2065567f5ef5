/*
 * Defines a punch area as a latitude and longitude centre with an effective range, keyed to a
 * named entity and node.
 */
package com.elvitra.executive.data.bean.punch

data class PunchRangeVO (
     /**
      * 有效范围
      */
      val effectiveRange : Int,
     /**
      * 公司名称
      */
     val entityName: String,
     /**
      * 纬度
      */
     val latitude: Double,
     /**
      * 经度
      */
     val longitude: Double,
     /**
      * 主键
      */
     val primaryKey: String,
     /**
      * 节点主键
      */
     val targetKey: String
)
