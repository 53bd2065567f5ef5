/*
 * Holds a response listing work-area assignments, where each row is a list entity whose item type
 * comes from its isAdd flag.
 */
package com.elvitra.executive.data.bean.quality

import com.syvara.core.app.adapter.entity.MultiItemEntity

class AreaDetailsVO {
    var rows: List<Row>? = null
    var total: Int? = null
    var status: String? = null
    var message: String? = null
    var success: Boolean? = null

    data class Row(
        var staffKeys: String? = null,
        var workUserPrimaryKey: String? = null,
        var workingKey: String? = null
    ) : MultiItemEntity {
        /**
         * Declared in the body rather than the constructor, so these fields take no part in the
         * generated equals, hashCode, toString or copy.
         */
        var staffNames: String? = null
        var workAreaName: String? = null
        var workType: String? = null
        var isAdd: Boolean = false

        companion object {
            const val ADD: Int = 0
            const val DELETE: Int = 1
        }

        /**
         * Because isAdd defaults to false, a new row reports DELETE (1) until isAdd is set true.
         */
        override fun getItemType(): Int =
            if (!isAdd) {
                DELETE
            } else {
                ADD
            }
    }
}
