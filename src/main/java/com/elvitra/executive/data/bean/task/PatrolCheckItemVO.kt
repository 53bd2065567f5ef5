package com.elvitra.executive.data.bean.task

/**主信息部分*/
data class PatrolCheckItemVO(val itemName:String, val mustCheckUnits: List<MustCheckUnit>?)
