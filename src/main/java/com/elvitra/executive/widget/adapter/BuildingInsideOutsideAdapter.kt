/*
 * Binds buildings as text rows with single selection. oldTvPosition remembers the row whose bean
 * is selected, and binding refreshes it from isSelected. A click moves the selected flag from that
 * bean to the clicked one, then reports the item and the constructor's type to listener.
 */
package com.elvitra.executive.widget.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.main.BuildingVO

class BuildingInsideOutsideAdapter(val type: Int) :
        BaseQuickAdapter<BuildingVO, BaseViewHolder>(R.layout.item_building_inside_outside) {

    /**
     * -1 means no row is selected yet. Any other value is an index into data.
     */
    var oldTvPosition = -1
    var listener: BuildingInsideOutsideClickListener? = null
    override fun convert(helper: BaseViewHolder?, item: BuildingVO?) {
        item?.run {
            if (isSelected)
                oldTvPosition = helper!!.adapterPosition
            val tv = helper!!.getView<TextView>(R.id.tv)
            tv.isSelected = item.isSelected
            tv.text = buildingName
            // Only the beans' flags change here. Each TextView shows the new state once its row is
            // bound again.
            tv.setOnClickListener {
                if (oldTvPosition != -1)
                    data[oldTvPosition].isSelected = false
                isSelected = true
                oldTvPosition = helper.adapterPosition
                if (listener != null) {
                    listener?.buildingInsideOutsideClick(item, type) ?: throw NullPointerException()
                }
            }
        }
    }

    /**
     * 列表点击接口
     */
    interface BuildingInsideOutsideClickListener {
        fun buildingInsideOutsideClick(bean: BuildingVO, type: Int)
    }

    /**
     * @param listener 接口类
     */
    fun setOnJoinTeamTaskItemClickListener(listener: BuildingInsideOutsideClickListener) {
        this.listener = listener
    }
}
