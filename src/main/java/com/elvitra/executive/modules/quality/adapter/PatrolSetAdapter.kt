/*
 * Lists patrol tasks from TaskListVO rows by writing each row's taskName into tv_text of
 * item_patrol_set; a null item gives null text.
 */
package com.elvitra.executive.modules.quality.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.TaskListVO

class PatrolSetAdapter : BaseQuickAdapter<TaskListVO.Row, BaseViewHolder>(R.layout.item_patrol_set) {
    override fun convert(helper: BaseViewHolder, item: TaskListVO.Row?) {
        helper.setText(R.id.tv_text,item?.taskName)
    }
}
