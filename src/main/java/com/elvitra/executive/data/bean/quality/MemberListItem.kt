/*
 * Member list row whose isAdd flag picks the adapter view type.
 */
package com.elvitra.executive.data.bean.quality

import com.syvara.core.app.adapter.entity.MultiItemEntity

data class MemberListItem(
    var id: String? = null,
    var info: String? = null,
    var name: String? = null,
    var isAdd: Boolean = true
):MultiItemEntity{
    companion object {
        const val ADD = 0
        const val DELETE = 1
    }

    /**
     * Returns ADD (0) when isAdd is true, which is the default, and DELETE (1) otherwise.
     */
    override fun getItemType(): Int {
        return if (isAdd) 0 else 1
    }
}
