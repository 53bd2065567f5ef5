/*
 * Lists the config items of a ManageUnitConfigVO using the item_quality_home layout, writing each
 * item's name into tv_text; a null item or name gives null text.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.configuration.ManageUnitConfigVO

class ProjectConfigurationAdapter :
    BaseQuickAdapter<ManageUnitConfigVO.ConfigItemVo, BaseViewHolder>(R.layout.item_quality_home) {

    override fun convert(helper: BaseViewHolder, item: ManageUnitConfigVO.ConfigItemVo?) {
        helper.setText(R.id.tv_text, item?.name)
    }
}
