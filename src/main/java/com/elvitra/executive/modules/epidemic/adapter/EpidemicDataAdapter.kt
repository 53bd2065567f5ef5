/*
 * Fills each case row with the case's count and tag type name.
 */
package com.elvitra.executive.modules.epidemic.adapter

import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.epidemic.EpidemicCase

class EpidemicDataAdapter (resId: Int, data: List<EpidemicCase>) : BaseQuickAdapter<EpidemicCase, BaseViewHolder>(resId, data) {
    override fun convert(holder: BaseViewHolder, item: EpidemicCase?) {
        // A null item skips binding and leaves the row's views as they were.
        item?.let {
            val view = holder.itemView
            view.findViewById<TextView>(R.id.tv_case_num).text = it.countNumber.toString()
            view.findViewById<TextView>(R.id.tv_case_type).text = it.tagTypeName
        }
    }
}
