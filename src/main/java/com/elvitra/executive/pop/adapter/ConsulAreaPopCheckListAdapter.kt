/*
 * Shows a selectable list of areas, one row per item, with the area name and a checkbox that
 * mirrors the item's selected flag. The item objects in the list hold the selection, so a caller
 * reads the choice back from the same list it passed in. Ticking the box or tapping anywhere on
 * the row both go through the checkbox listener, which writes the flag back and colours the name
 * dark when selected and grey when not.
 */
package com.elvitra.executive.pop.adapter

import android.widget.CheckBox

import androidx.core.content.ContextCompat

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.AreaConsulListVO

/**
 * @ClassName:      ConsulAreaPopCheckListAdapter
 */
class ConsulAreaPopCheckListAdapter(layoutID: Int, dataList: MutableList<AreaConsulListVO>) :
    BaseQuickAdapter<AreaConsulListVO, BaseViewHolder>(
        layoutID,
        dataList
    ) {


    override fun convert(helper: BaseViewHolder?, item: AreaConsulListVO?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tvJobName, item.areaName)
            helper.setTextColor(
                R.id.tvJobName,
                if (item.selected) ContextCompat.getColor(mContext, R.color.c_333333) else ContextCompat.getColor(
                    mContext,
                    R.color.c_cccccc
                )
            )
            val view = helper.getView<CheckBox>(R.id.checkBox)
            // Rows are recycled, so this view may still carry the listener bound for an earlier
            // item; without clearing it, the next line would write this item's state into that
            // other item.
            view.setOnCheckedChangeListener(null)
            view.isChecked = item.selected
            // This listener is the single place where a row's selection changes: it updates the
            // item first, then recolours the name from the new value.
            view.setOnCheckedChangeListener { buttonView, isChecked ->
                item.selected = isChecked
                helper.setTextColor(
                    R.id.tvJobName,
                    if (item.selected) ContextCompat.getColor(
                        mContext,
                        R.color.c_333333
                    ) else ContextCompat.getColor(
                        mContext,
                        R.color.c_cccccc
                    )
                )
            }
            // A row tap only flips the checkbox, which fires the listener above, so the flag and
            // the colour still change in one place.
            helper.itemView.setOnClickListener {
                view.isChecked = !view.isChecked
            }
        }
    }
}
