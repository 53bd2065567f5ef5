/*
 * Immutable pair of two non-null strings, so both must be supplied on construction.
 */
package com.elvitra.executive.modules.task.model.response

data class TollVo(val orderKey:String,val payUrl:String)
