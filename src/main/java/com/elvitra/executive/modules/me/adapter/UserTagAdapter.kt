/*
 * Lists tag strings, placing each string in the row's single text view.
 */
package com.elvitra.executive.modules.me.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R

class UserTagAdapter(data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_page_tag, data) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        // helper!! throws if the holder is null, and a null item leaves the text view empty.
        helper!!.itemView.findViewById<TextView>(R.id.tv_tab).text = item
    }
}
