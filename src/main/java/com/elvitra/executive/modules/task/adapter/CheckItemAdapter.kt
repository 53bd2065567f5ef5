/*
 * Binds patrol check items to rows that show the item name and its required units, joined by 、.
 */
package com.elvitra.executive.modules.task.adapter

import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.PatrolCheckItemVO

class CheckItemAdapter(
    layoutId: Int,
    data: MutableList<PatrolCheckItemVO>
) : BaseQuickAdapter<PatrolCheckItemVO, BaseViewHolder>(layoutId, data) {
    /**
     * Scratch buffer that is rebuilt on each bind that has units; it carries nothing between rows.
     */
    private lateinit var unit: StringBuilder
    override fun convert(helper: BaseViewHolder, item: PatrolCheckItemVO) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_check_item).text = item.itemName
            // With null mustCheckUnits, tv_check_unit is left empty.
            findViewById<TextView>(R.id.tv_check_unit).text = ""
            // An empty list leaves the buffer empty, and the isEmpty check turns that into an
            // empty string instead of calling substring(0, -1).
            item.mustCheckUnits?.let { units ->
                unit = StringBuilder()
                // For units A and B this builds "A、B、", and the substring below cuts the last
                // character to give "A、B".
                units.forEach {
                    unit.append("${it.unitName}、")
                }
                // drop the trailing separator
                findViewById<TextView>(R.id.tv_check_unit).text =
                    if (unit.isEmpty()) "" else unit.substring(
                        0,
                        unit.lastIndex
                    )
            }

        }
    }
}
