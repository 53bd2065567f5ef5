/*
 * Lists communities by residenceName and reports each row tap to the registered listener along
 * with the row's position.
 */
package com.elvitra.executive.modules.matter.ui.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.response.CommunityVO

class TextRightArrowListAdapter(layoutRes: Int, data: MutableList<CommunityVO>) :
    BaseQuickAdapter<CommunityVO, BaseViewHolder>(layoutRes, data) {
    private var mListener: OnWorkItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: CommunityVO) {
        holder.itemView.run {
            this.findViewById<TextView>(R.id.tv_content).text = item.residenceName
            setOnClickListener {
                // layoutPosition is read at tap time, not at bind time, so it reflects the row's
                // current position in the layout.
                mListener!!.onItemClick(item, holder.layoutPosition)
            }
        }
    }

    fun setOnWorkItemClickListener(listener: OnWorkItemClickListener) {
        this.mListener = listener
    }

    interface OnWorkItemClickListener {
        fun onItemClick(item: CommunityVO?, position: Int)
    }

}
