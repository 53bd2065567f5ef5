/*
 * Carries a record's primaryKey, meterUser and meterDate, any of which may be null.
 */
package com.elvitra.executive.data.bean.map

data class DeviceRecordVO (
      val primaryKey:String?,
      val meterUser:String?,
      val meterDate:Long?
)
