/*
 * Binds each scouting shop into a row showing its picture, shop code, status and a size line. The
 * picture is registered as a child click target, so the adapter's child-click listener receives
 * taps on it.
 */
package com.elvitra.executive.modules.exploration.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.exploration.BusinessScoutingShopVO

class ShopListAdapter: BaseQuickAdapter<BusinessScoutingShopVO, BaseViewHolder>(R.layout.item_shops_list) {

    override fun convert(helper: BaseViewHolder, item: BusinessScoutingShopVO) {
        helper.addOnClickListener(R.id.iv_pic)
        ImageLoader.loadImage(helper.getView(R.id.iv_pic), item.pictureUrl)
        helper.setText(R.id.tv_title, item.shopCode)
        // With a houseProperty of "Retail" and an area of 120, the line reads "Retail | 120㎡".
        // Without a houseProperty it reads just "120㎡".
        if(!item.houseProperty.isNullOrEmpty()) {
            helper.setText(R.id.tv_item_info, item.houseProperty + " | " + item.area + "㎡")
        }else{
            helper.setText(R.id.tv_item_info, item.area.toString() + "㎡")
        }
        helper.setText(R.id.tv_event_name, item.shopStatus)
    }
}
