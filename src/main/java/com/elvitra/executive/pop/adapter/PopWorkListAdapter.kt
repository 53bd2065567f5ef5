/*
 * Shows each job's name and shows the check icon only when isCheck is true. No click handling is
 * attached here, so after selection changes the list must be refreshed to show them.
 */
package com.elvitra.executive.pop.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.bean.JobBean

class PopWorkListAdapter(dataList: MutableList<JobBean>) :
    BaseQuickAdapter<JobBean, BaseViewHolder>(
        R.layout.item_pop_work_list,
        dataList
    ) {


    override fun convert(helper: BaseViewHolder?, item: JobBean?) {
        if (item != null && helper != null) {
            helper.setText(R.id.tvJobName, item.jobName)
            helper.setVisible(R.id.iv_check, item.isCheck)
        }
    }
}
