/*
 * Shows each material's name and price in a list with one layout, with the price formatted to
 * exactly two decimals.
 */
package com.elvitra.executive.modules.me.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.model.response.MaterialItemSdkDto

import java.math.BigDecimal

class DetailsPriceAdapter : BaseQuickAdapter<MaterialItemSdkDto, BaseViewHolder>(R.layout.item_income_details_price) {

    override fun convert(helper: BaseViewHolder, item: MaterialItemSdkDto?) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_name).text = item?.materialName
            // Rounding mode 4 is HALF_UP, so 3.145 shows as 3.15, and a null item or price shows
            // 0.00.
            findViewById<TextView>(R.id.tv_price).text =
                (item?.materialPrice ?: BigDecimal(0)).setScale(2, 4).toString()
        }
    }
}
