/*
 * Lists grid settings with an optional selection mode. Checkboxes are visible only in edit mode,
 * and each one is checked when its item is in selectedDataList. Switching the mode either way
 * empties the selection and rebinds every row.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.SearchGridSettingsVO

class BusinessLineSetupAdapter : BaseQuickAdapter<SearchGridSettingsVO, BaseViewHolder>(R.layout.item_business_line_setup) {

    /**
     * 是否处于编辑模式
     */
    var isEditMode: Boolean = false
        set(value) {
            field = value
            // clearAllSelected also calls notifyDataSetChanged, so checkbox visibility changes
            // without a separate refresh.
            clearAllSelected()
        }


    /**
     * 选中的列表
     */
    val selectedDataList = mutableSetOf<SearchGridSettingsVO>()

    override fun convert(helper: BaseViewHolder, item: SearchGridSettingsVO) {
        helper.setVisible(R.id.cb, isEditMode)
        helper.setText(R.id.tv_area_line_name, item.describe1)
        // Membership uses the item's equals and hashCode, because the selection is a set.
        helper.setChecked(R.id.cb, selectedDataList.contains(item))
    }

    /**
     * 清除所有选中项目
     */
    fun clearAllSelected() {
        selectedDataList.clear()
        notifyDataSetChanged()
    }
}
