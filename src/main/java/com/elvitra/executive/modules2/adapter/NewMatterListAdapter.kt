/*
 * Shows each RoleMenu as a titled section holding a four-column grid of its sub-items, and passes
 * a tap on any grid cell to onMenuClickListener as the tapped RoleMenu.Vo.
 */
package com.elvitra.executive.modules2.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.matter.RoleMenu

class NewMatterListAdapter : BaseQuickAdapter<RoleMenu, BaseViewHolder>(R.layout.item_new_matter_list) {

    var onMenuClickListener: OnMenuClickListener? = null


    override fun convert(helper: BaseViewHolder, item: RoleMenu) {
        helper.setText(R.id.tv_title, item.name)
        val rv = helper.getView<RecyclerView>(R.id.recycler_view)
        rv.layoutManager = GridLayoutManager(rv.context, 4)
        // A new child adapter and layout manager are built on every bind, so a recycled row never
        // keeps the previous section's items or click handler.
        val adapter = NewMatterListMenuAdapter()
        adapter.bindToRecyclerView(rv)
        adapter.setNewData(item.listVo)
        adapter.onItemClickListener = OnItemClickListener { _, _, position ->
            onMenuClickListener?.onMenuClick(adapter.data[position])
        }
    }

    fun interface OnMenuClickListener {
        fun onMenuClick(menu: RoleMenu.Vo)
    }

}
