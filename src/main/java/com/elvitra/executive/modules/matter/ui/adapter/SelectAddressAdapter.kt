/*
 * Shows a single-selection list of addresses, each row displaying its key in blue when selected
 * and dark grey otherwise. A tap clears the flag on every item, marks the tapped one, redraws the
 * whole list and then passes the item to the optional listener.
 */
package com.elvitra.executive.modules.matter.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.response.AddressListVO

import org.jetbrains.anko.sdk27.coroutines.onClick

class SelectAddressAdapter(layoutRes: Int, data: List<AddressListVO>) :
    BaseQuickAdapter<AddressListVO, BaseViewHolder>(layoutRes, data) {
    private var mListener: OnCompanyItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: AddressListVO) {
        holder.itemView.run {
            this.findViewById<TextView>(R.id.tv_community).text = item.key
            // Color is set on both branches so recycled rows do not keep another row's highlight.
            this.findViewById<TextView>(R.id.tv_community).setTextColor(
                if (item.isSelect) {
                    ContextCompat.getColor(context!!, R.color.color_blue)
                } else {
                    ContextCompat.getColor(context!!, R.color.c_333333)
                }
            )
            onClick {
                for (i in data){
                    i.isSelect = false
                }
                // The loop has just cleared this item too, so the toggle always sets it to true;
                // tapping an already selected A with B unselected leaves A selected and B
                // unselected.
                item.isSelect = !item.isSelect
                // A full refresh is needed because the previously selected row must be redrawn in
                // the unselected color.
                notifyDataSetChanged()
                mListener?.onCompanyItemClick(item)
            }
        }
    }

    fun setOnCompanyItemClickListener(listener: OnCompanyItemClickListener) {
        this.mListener = listener
    }

    interface OnCompanyItemClickListener {
        fun onCompanyItemClick(item: AddressListVO)
    }
}
