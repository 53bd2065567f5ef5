/*
 * Renders task filter items as toggleable chips that several items can be selected in at once. A
 * tap adds the item to selectedItemList or removes it, then redraws the whole list. convert then
 * picks each row's background and text color by checking membership in that list. Membership uses
 * the bean's equality, so items that compare equal share one selected state.
 */
package com.elvitra.executive.widget.adapter

import android.graphics.Color
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.TaskFilterBean

class TaskFilterAdapter : BaseQuickAdapter<TaskFilterBean, BaseViewHolder>(R.layout.item_task_filter) {

    init {
        // Toggles the clicked item in or out of the selection
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, i ->
            val bean = getItem(i)
            bean?.let {
                if (selectedItemList.contains(bean))
                    selectedItemList.remove(bean)
                else
                    selectedItemList.add(bean)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Changes made to this list from outside show only after the next rebind, such as the
     * notifyDataSetChanged in the click listener.
     */
    var selectedItemList: MutableList<TaskFilterBean> = arrayListOf()

    override fun convert(helper: BaseViewHolder, item: TaskFilterBean) {
        if (selectedItemList.contains(item)) {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_task_filter)
            helper.setTextColor(R.id.tv_text, Color.parseColor("#ffffff"))
        } else {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_task_filter_unselected)
            helper.setTextColor(R.id.tv_text, Color.parseColor("#ff000000"))

        }
        helper.setText(R.id.tv_text, item.text)
    }
}
