/*
 * Binds one menu cell with its name and icon, and shows the new-marker only when newNum is exactly
 * the string "1"; any other value hides it.
 */
package com.elvitra.executive.modules2.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.matter.RoleMenu

class NewMatterListMenuAdapter : BaseQuickAdapter<RoleMenu.Vo, BaseViewHolder>(R.layout.item_matter_menu) {

    override fun convert(helper: BaseViewHolder, item: RoleMenu.Vo) {
        helper.setText(R.id.tv_name, item.name)
        helper.setVisible(R.id.iv_new, item.newNum == "1")
        ImageLoader.loadImage(helper.getView(R.id.iv_icon), item.images)
    }

}
