/*
 * Lists strings as chips with single selection tracked by view, not by data. textView holds the
 * last clicked TextView. A click deselects it, selects the new one and passes its trimmed text to
 * mListener. clearSelecedState deselects the held view and forgets it.
 */
package com.elvitra.executive.widget.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R

import org.jetbrains.anko.backgroundColor

class OutstandingChargesAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_menu_son_layout) {
    /**
     * Null until the first click and again after clearSelecedState.
     */
    var textView: TextView? = null
    var mListener: OnItemClickListener? = null

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper!!.setText(R.id.tv, item!!)
        val tv = helper.getView<TextView>(R.id.tv)
        tv.backgroundColor = 0xFFFFFF
        tv.setOnClickListener {
            // The previous view is deselected first, so at most one view held here shows selected.
            if (textView != null) {
                textView!!.isSelected = false
            }
            it.isSelected = true
            textView = it as TextView
            mListener?.run {
                setOnItemClickListener(textView!!.text.toString().trim())
            }
        }
    }

    /**
     * 清除选中状态
     */
    fun clearSelecedState() {
        // The stored view is deselected and its reference dropped.
        textView?.isSelected = false
        if (textView != null)
            textView = null
    }

    /**
     * 列表点击接口
     */
    interface OnItemClickListener {
        fun setOnItemClickListener(text: String)
    }

    /**
     * @param listener 接口类
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

}
