/*
 * Holds one map point: its coordinates, QR code key, area and inspection-object keys, required
 * check items and the review and scan flags.
 */
package com.elvitra.executive.data.bean.map

import com.elvitra.executive.data.bean.task.PatrolCheckItemVO

/**
 * A plain class rather than a data class, so equality is by reference, and code is the only field
 * that can be reassigned.
 */
class ConsularPointVO(
      val areaKey:String,
      val inspectionObjKey:String,
      val inspectionObjName:String?,
      val key:String,
      val qrCodeKey:String,
      val latitude:Double,
      val longitude:Double,
      val mustCheckItems:List<PatrolCheckItemVO>,
      val name:String,
      val reviewPoint:Boolean,
      val scanned:Boolean,
      var code:Any
)
