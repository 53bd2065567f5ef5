package com.elvitra.executive.data.bean.task

import com.elvitra.executive.data.bean.AddPatrolRecodeImageVo
import com.syvara.core.app.adapter.entity.MultiItemEntity

/**
 * One entry of a periodic work order's patrol list. type is the entry's kind and picks its layout:
 * 0 begin, 1 point to patrol, 2 point done, 3 record, 4 and 5 lap count (5 when it comes first),
 * 6 end. operate says whether the user may still change the entry. Value equality (data class),
 * so two lists built from the same data compare equal.
 */
data class PatrolTaskVO(
    var type: Int = 0,
    var time: String? = null,
    var gridName: String? = null,
    var address: String? = null,
    var photo: String? = null,
    var content: String? = null,
    var num: Int = 0,
    var indexKey: String? = null,
    var primaryKey: String? = null,
    var flist: MutableList<AddPatrolRecodeImageVo>? = null,
    var operate: Boolean = false,
    var isCurrentTask: Boolean = false
) : MultiItemEntity {
    // Set on the app side only.
    var isFirstItem: Boolean = false
    var localImagePath: String? = null

    fun canOperate(): Boolean = operate

    override fun getItemType(): Int = type
}
