/*
 * Edits patrol shifts. Each row shows an ordinal title, begin and end times formatted as HH:mm
 * from millisecond strings, and a worker count. The time fields and delete icon are registered as
 * child clicks for the owning screen, and the AmountView writes its count back into the item.
 */
package com.elvitra.executive.modules.quality.adapter

import android.view.View
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.ShiftCreateParam
import com.elvitra.executive.widget.AmountView
import java.text.SimpleDateFormat

class ShiftCreateAdapter : BaseQuickAdapter<ShiftCreateParam.PatrolShiftCreate, BaseViewHolder>(R.layout.item_edit_patrol_set) {
    /**
     * Formats in the device's default time zone and locale.
     */
    private val simpleDateFormat = SimpleDateFormat("HH:mm")
    override fun convert(helper: BaseViewHolder, item: ShiftCreateParam.PatrolShiftCreate) {
        helper.addOnClickListener(R.id.ll_begin_time)
        helper.addOnClickListener(R.id.ll_end_time)
        helper.addOnClickListener(R.id.iv_delete)
        // Titles count from 1 by adapter position, so the third row reads 班次3.
        helper.setText(R.id.tv_title,"班次"+(helper.adapterPosition+1))
        if (item.beginTime.isNullOrEmpty()) {
            helper.getView<TextView>(R.id.tv_begin_time).text = null
        } else {
            helper.getView<TextView>(R.id.tv_begin_time).text = simpleDateFormat.format(item.beginTime?.toLong())
        }
        if (item.endTime.isNullOrEmpty()) {
            helper.setText(R.id.tv_end_time,null)
        } else {
            helper.setText(R.id.tv_end_time,simpleDateFormat.format(item.endTime?.toLong()))
        }
        if (item.workNumber.isNullOrEmpty()) {
            helper.setText(R.id.tv_people_num,null)
        } else {
            helper.setText(R.id.tv_people_num,item.workNumber+"人")
        }
        helper.getView<AmountView>(R.id.amount_view).setOnAmountChangeListener(object : AmountView.OnAmountChangeListener {
            override fun onAmountChange(view: View, amount: Int) {
                // Only workNumber changes here; tv_people_num is not refreshed until the row is
                // bound again.
                item.workNumber = amount.toString()
            }
        })
        // A missing or non-numeric workNumber starts the counter at 1 for isAdd rows and at 0
        // otherwise; "4" starts it at 4.
        helper.getView<AmountView>(R.id.amount_view).setAmount(item.workNumber?.toIntOrNull() ?: if(item.isAdd) 1 else 0)

    }
}
