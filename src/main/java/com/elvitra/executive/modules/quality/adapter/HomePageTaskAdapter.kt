/*
 * Shows each shift config as one line of text: name, begin and end time, the class name from
 * WorkClassesEnum, then 班次.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.WorkClassesEnum
import com.elvitra.executive.data.bean.quality.BusinessUnitWorkerInfoVO

class HomePageTaskAdapter :
    BaseQuickAdapter<BusinessUnitWorkerInfoVO.QualityAllClassesConfigVO, BaseViewHolder>(R.layout.item_home_page_task) {
    override fun convert(helper: BaseViewHolder, item: BusinessUnitWorkerInfoVO.QualityAllClassesConfigVO) {
        // With name "A", 08:00, 17:00 and type "day", the text is "A08:00-17:00" followed by DAY's
        // workerClassesName and 班次. Missing parts become empty. valueOf throws
        // IllegalArgumentException when the uppercased type matches no constant.
        helper.setText(
            R.id.tv_text,
            (item.name ?: "")
                    + (item.beginTime ?: "")
                    + '-' + (item.endTime ?: "") + (item.type?.let { WorkClassesEnum.valueOf(it.toUpperCase()) }?.workerClassesName ?: "") + "班次"
        )
    }
}
