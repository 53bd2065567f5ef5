/*
 * Binds each row's two edit fields to watchers that write every edit back into that row's
 * TollViewVo, so the list data holds the entered values. The field's tag keeps the current
 * watcher, so a recycled view drops the previous row's watcher before rebinding.
 */
package com.elvitra.executive.modules.task.adapter

import android.text.Editable
import android.widget.EditText
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.model.response.TollViewVo
import com.elvitra.executive.widget.DefaultTextWatcher

/**
 * 收费明细（物料名称、价格），输入即写回该行
 */
class TollItemAdapter(data: MutableList<TollViewVo>) :
    BaseQuickAdapter<TollViewVo, BaseViewHolder>(R.layout.item_toll, data) {

    override fun convert(helper: BaseViewHolder, item: TollViewVo) {
        // bind runs before setText, so setText fires the new watcher and saves the value straight
        // back; a null name is saved as an empty string.
        bind(helper.getView(R.id.et_material_name)) { item.materialName = it }.setText(item.materialName)
        bind(helper.getView(R.id.et_material_price)) { item.materialPrice = it }.setText(item.materialPrice)
    }

    private fun bind(et: EditText, save: (String) -> Unit): EditText {
        (et.tag as? DefaultTextWatcher)?.let { et.removeTextChangedListener(it) }
        val watcher = object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                save(s?.toString() ?: "")
            }
        }
        et.tag = watcher
        et.addTextChangedListener(watcher)
        return et
    }
}
