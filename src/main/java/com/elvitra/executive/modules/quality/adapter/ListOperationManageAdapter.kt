/*
 * Binds each operation item's operationName into tv_text of the item_quality_home layout.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.configuration.ListOperationManageVO

class ListOperationManageAdapter :
    BaseQuickAdapter<ListOperationManageVO, BaseViewHolder>(R.layout.item_quality_home) {
    override fun convert(helper: BaseViewHolder, item: ListOperationManageVO) {
        helper.setText(R.id.tv_text, item.operationName)
    }
}
