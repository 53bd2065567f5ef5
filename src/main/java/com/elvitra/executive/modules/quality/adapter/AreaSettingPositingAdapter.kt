/*
 * Binds a line row with lineName as its title and a logo resource that TeamLogoUtils chooses from
 * primaryKey. The item may be null, and then both lookups receive null.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.SearchAreaLineVO
import com.elvitra.executive.util.TeamLogoUtils

class AreaSettingPositingAdapter : BaseQuickAdapter<SearchAreaLineVO, BaseViewHolder>(R.layout.item_area_setting_posting) {
    override fun convert(helper: BaseViewHolder, item: SearchAreaLineVO?) {
        helper.setText(R.id.tv_title, item?.lineName)

        helper.setImageResource(R.id.iv_logo, TeamLogoUtils.getLogoResID(item?.primaryKey))
    }
}
