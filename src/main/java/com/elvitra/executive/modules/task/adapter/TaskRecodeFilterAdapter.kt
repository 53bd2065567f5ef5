/*
 * Binds each filter item's text and marks the selected item with a second text colour and a
 * visible check icon. T is carried only in the item type, and the row binding never reads it.
 */
package com.elvitra.executive.modules.task.adapter

import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.TaskRecodeFilterItemBean
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder

/**
 * 工单记录筛选项列表：选中的一项显示为蓝色
 */
class TaskRecodeFilterAdapter<T> :
    BaseQuickAdapter<TaskRecodeFilterItemBean<T>, BaseViewHolder>(R.layout.item_task_recode_filter) {

    override fun convert(helper: BaseViewHolder, item: TaskRecodeFilterItemBean<T>) {
        helper.setText(R.id.tv_text, item.text)
        helper.setTextColor(R.id.tv_text, if (item.isSelect) 0xFF3384FE.toInt() else 0xFF333333.toInt())
        helper.setVisible(R.id.iv_selected, item.isSelect)
    }
}
