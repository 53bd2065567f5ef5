/*
 * Binds job items to rows with the job name and a checkbox that reflects and edits each item's
 * isCheck flag. The items themselves keep the selection, so whoever owns the list sees changes at
 * once without a callback. The name is drawn dark for checked jobs and grey for unchecked ones,
 * and this colour is refreshed whenever the box changes.
 */
package com.elvitra.executive.pop.adapter

import android.widget.CheckBox

import androidx.core.content.ContextCompat

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.bean.JobBean

/**
 * @ClassName:      PopCheckListAdapter
 */
class PopCheckListAdapter(layoutID: Int, dataList: MutableList<JobBean>) :
    BaseQuickAdapter<JobBean, BaseViewHolder>(
        layoutID,
        dataList
    ) {


    override fun convert(helper: BaseViewHolder?, item: JobBean?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tvJobName, item.jobName)
            helper.setTextColor(
                R.id.tvJobName,
                if (item.isCheck) ContextCompat.getColor(mContext, R.color.c_333333) else ContextCompat.getColor(
                    mContext,
                    R.color.c_cccccc
                )
            )
            val view = helper.getView<CheckBox>(R.id.checkBox)
            // The listener is detached before the state is restored because a recycled view still
            // has the previous row's listener, which would otherwise rewrite that row's item.
            view.setOnCheckedChangeListener(null)
            view.isChecked = item.isCheck
            view.setOnCheckedChangeListener { buttonView, isChecked ->
                item.isCheck = isChecked
                helper.setTextColor(
                    R.id.tvJobName,
                    if (item.isCheck) ContextCompat.getColor(
                        mContext,
                        R.color.c_333333
                    ) else ContextCompat.getColor(
                        mContext,
                        R.color.c_cccccc
                    )
                )
            }
            // Tapping the row toggles the box, and the checked-change listener then updates
            // isCheck and the text colour.
            helper.itemView.setOnClickListener {
                view.isChecked = !view.isChecked
            }
        }
    }
}
