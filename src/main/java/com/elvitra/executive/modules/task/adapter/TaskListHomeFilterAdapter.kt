/*
 * Shows filter labels as rounded chips and highlights the one whose adapter position equals
 * currentSelectedIndex.
 */
package com.elvitra.executive.modules.task.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R

class TaskListHomeFilterAdapter(var currentSelectedIndex: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_task_list_home_filter) {

    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_text, item)
        // currentSelectedIndex is read only while a row binds, so after it changes the rows must
        // be bound again to move the highlight; an index outside the list highlights no chip.
        if (helper.adapterPosition == currentSelectedIndex) {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_4a82f6_radian_18)
        } else {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_d8d8d8_radian_18)
        }
    }
}
