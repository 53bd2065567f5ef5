/*
 * Supplies a list adapter that inflates item_online_charging_authorization for each
 * OnlineChargingAuthorizationVO; its convert sets no views, so every row shows that layout
 * unchanged.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.OnlineChargingAuthorizationVO

class OnlineChargingAuthorizationAdapter :
    BaseQuickAdapter<OnlineChargingAuthorizationVO, BaseViewHolder>(R.layout.item_online_charging_authorization) {
    override fun convert(helper: BaseViewHolder?, item: OnlineChargingAuthorizationVO?) {

    }
}
