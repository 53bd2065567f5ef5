package com.elvitra.executive.data.param

import com.elvitra.executive.data.bean.AddPatrolRecodeImageVo

/**
 * One patrol record of a point: its text, photos and whether it may still be changed.
 */
class OrderInspectionLogParam {
    var primaryKey: String? = null
    var workOrderKey: String? = null
    var gridKey: String? = null
    var content: String? = null
    var photo: String? = null
    var orderType: Int? = null
    var flist: MutableList<AddPatrolRecodeImageVo>? = null
    var canOperate: Boolean = false
}
