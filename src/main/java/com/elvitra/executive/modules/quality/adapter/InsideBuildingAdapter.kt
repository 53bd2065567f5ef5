/*
 * Lists points inside a building and colours the row at currentSelectPoint with c_3384fe, while
 * every other row uses c_999999.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO
import com.elvitra.executive.global.MyApplication

class InsideBuildingAdapter : BaseQuickAdapter<InsideBuildingPointListVO, BaseViewHolder>(R.layout.item_inside_building) {

    /**
     * -1 matches no row, so nothing is highlighted. The value is read only while binding, so after
     * changing it the caller must notify the adapter to recolour rows.
     */
    var currentSelectPoint = -1

    override fun convert(helper: BaseViewHolder, item: InsideBuildingPointListVO) {
        if (currentSelectPoint == helper.adapterPosition) {
            helper.setTextColor(R.id.tv_text, MyApplication.context.resources.getColor(R.color.c_3384fe))
        } else {
            helper.setTextColor(R.id.tv_text, MyApplication.context.resources.getColor(R.color.c_999999))
        }
        helper.setText(R.id.tv_text, item.name)
    }
}
