/*
 * Binds each RoomPageVO.RowsBean into a single row layout that shows only its address, and passes
 * the tapped item to the listener set through setOnWorkOrderItemClickListener.
 */
package com.elvitra.executive.modules.matter.ui.fragment.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.response.RoomPageVO
import kotlinx.android.synthetic.main.item_room_list.view.*

class RoomListAdapter : BaseQuickAdapter<RoomPageVO.RowsBean, BaseViewHolder>(null) {
    // The field is read when a tap happens, so a listener set after rows are bound still receives
    // their taps.
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: RoomPageVO.RowsBean)
    }

    init {
        // Every item maps to type 0, which matches the one layout registered below.
        multiTypeDelegate = object : MultiTypeDelegate<RoomPageVO.RowsBean>() {
            override fun getItemType(entity: RoomPageVO.RowsBean): Int {
                return 0
            }
        }
        multiTypeDelegate
            .registerItemType(0, R.layout.item_room_list)

    }

    override fun convert(helper: BaseViewHolder?, item: RoomPageVO.RowsBean) {
        helper?.itemView?.apply {
            tv_rows.text=item.address
            // If no listener has been set, the tap is ignored.
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }

    /**
     * 设置点击事件
     */
    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }


}
