/*
 * Describes one device by its urls, instanceId, workDays, state and lastTime (kept as a String),
 * plus an optional nested account config.
 */
package com.elvitra.executive.data.bean.map

data class EquipmentDetailVO(
      val url:String?,
      val videoUrl:String?,
      val instanceId:String?,
      val workDays:Int?,
      val state:Boolean?,
      val lastTime:String?,
      val configInfo:EquipmentCondigInfoVO?
)
