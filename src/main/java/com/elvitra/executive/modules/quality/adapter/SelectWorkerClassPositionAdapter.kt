/*
 * Lists worker class position Row items in the item_quality_home layout, writing each row's name
 * into tv_text, or null text for a null row.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.Row

class SelectWorkerClassPositionAdapter : BaseQuickAdapter<Row, BaseViewHolder>(R.layout.item_quality_home) {

    override fun convert(helper: BaseViewHolder, item: Row?) {
        helper.setText(R.id.tv_text,item?.name)
    }

}
