/*
 * Pairs an engineer's name and num, either of which may be null.
 */
package com.elvitra.executive.data.bean.map

data class EngineerVO(
      val name:String?,
      val num:String?
)
