/*
 * Lists UnitVO rows in the item_quality_home layout, showing each row's managerUnitName in
 * tv_text, with null text for a null row or name.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.UnitVO

class QualityHomeAdapter : BaseQuickAdapter<UnitVO.Row, BaseViewHolder>(R.layout.item_quality_home) {

    override fun convert(helper: BaseViewHolder, item: UnitVO.Row?) {
        helper.setText(R.id.tv_text, item?.managerUnitName)
    }

}
