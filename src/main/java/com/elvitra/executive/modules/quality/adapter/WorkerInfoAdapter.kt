/*
 * Shows a member list with two row kinds: type 0 rows hold an add button and type 1 rows hold a
 * member name with its own click target. The constructor can swap both layouts, and the adapter
 * starts with no data.
 */
package com.elvitra.executive.modules.quality.adapter

import android.widget.TextView
import com.syvara.core.app.adapter.BaseMultiItemQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.WorkerInfo

class WorkerInfoAdapter(addLayoutId: Int = R.layout.item_add_member, deleteLayoutId: Int = R.layout.item_delete_member) :
    BaseMultiItemQuickAdapter<WorkerInfo, BaseViewHolder>(null) {

    init {
        addItemType(0, addLayoutId)
        addItemType(1, deleteLayoutId)
    }

    override fun convert(helper: BaseViewHolder, item: WorkerInfo) {
        when (helper.itemViewType) {
            0 -> {
                helper.addOnClickListener(R.id.tv_add_member)
            }

            1 -> {
                helper.addOnClickListener(R.id.tv_plan_call_down)
                val nameView = helper.getView<TextView>(R.id.tv_name)
                // A null name is shown as empty text.
                nameView.text = item.userName ?: ""
            }
        }
    }
}
