/*
 * Lists labels with their names and, optionally, how many people have added each one. Row taps are
 * forwarded to OnLabelItemClickListener.
 */
package com.elvitra.executive.modules.task.adapter

import android.view.View
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.LabelVO

class OrderLabelAdapter(layoutId: Int, data: List<LabelVO>) :
    BaseQuickAdapter<LabelVO, BaseViewHolder>(layoutId, data) {

    private var mListener: OnLabelItemClickListener? = null
    private var mSubTextShow = true

    override fun convert(helper: BaseViewHolder, item: LabelVO) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_label_name).text = item.tagName
            // Both branches set text and visibility because rows are recycled; a row with the
            // count hidden must not keep another label's count.
            if (mSubTextShow) {
                findViewById<TextView>(R.id.tv_label_add_num).text = "已有${item.usedCount}人添加"
                findViewById<TextView>(R.id.tv_label_add_num).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_label_add_num).text = ""
                findViewById<TextView>(R.id.tv_label_add_num).visibility = View.GONE
            }
            setOnClickListener {
                // With no listener set, taps are ignored.
                mListener?.onLabelItemClick(item)
            }

        }
    }

    /**
     * Does not notify the adapter, so the change applies only to rows bound afterwards. Call it
     * before setting data, or refresh the list after.
     */
    fun handleSubText(isShow: Boolean) {
        mSubTextShow = isShow
    }


    fun setOnLabelItemClickListener(listener: OnLabelItemClickListener) {
        this.mListener = listener
    }

    interface OnLabelItemClickListener {
        fun onLabelItemClick(item: LabelVO)
    }


}
