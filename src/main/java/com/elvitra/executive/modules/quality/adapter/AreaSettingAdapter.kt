/*
 * Binds each area row: its name, how many room keys are linked, its grid number and a comma-joined
 * list of responsible user names.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.ConsulAreaListVo
import com.elvitra.executive.data.bean.quality.SearchAreaLineVO

class AreaSettingAdapter : BaseQuickAdapter<ConsulAreaListVo, BaseViewHolder>(R.layout.item_area_settings) {

    var searchAreaLineVOList:List<SearchAreaLineVO>? = null

    override fun convert(helper: BaseViewHolder, item: ConsulAreaListVo) {
        helper.setText(R.id.tv_name, item.areaName)
        // A null room list or grid number is shown as 0.
        helper.setText(R.id.tv_households_num, "已关联户数：${item.roomKeysList?.size?:0}")
        helper.setText(R.id.tv_grid_num, "网格数：${item.gridNumber?:0}")
        val name = StringBuilder()
        // For example, users A, null and B produce "A, ,B", because a missing name becomes a
        // space. A null or empty user list shows (空).
        item.consulInfoVoList?.forEach {
            if (name.isNotEmpty()) {
                name.append(",")
            }
            name.append(it.userName?:" ")
        }
        if (name.isEmpty()) {
            name.append("(空)")
        }
        helper.setText(R.id.tv_area_smell, "责任领事：${name}")
    }
}
