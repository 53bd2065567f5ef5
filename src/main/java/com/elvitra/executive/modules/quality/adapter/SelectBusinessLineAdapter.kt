/*
 * Lists SearchAndAreaLineVO business lines, each row showing lineName as its title and an icon
 * from TeamLogoUtils.getLogoResID keyed by primaryKey, which is null when the item is null.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.SearchAndAreaLineVO
import com.elvitra.executive.util.TeamLogoUtils

class SelectBusinessLineAdapter :
    BaseQuickAdapter<SearchAndAreaLineVO, BaseViewHolder>(R.layout.item_select_business_line) {

    override fun convert(helper: BaseViewHolder, item: SearchAndAreaLineVO?) {
        helper.setImageResource(R.id.icon,TeamLogoUtils.getLogoResID(item?.primaryKey))
        helper.setText(R.id.tv_title,item?.lineName)
    }

}
