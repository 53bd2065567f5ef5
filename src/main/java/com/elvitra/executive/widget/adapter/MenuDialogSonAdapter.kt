/*
 * Binds option beans as text chips that show key, with the selected look taken from select. Taps
 * on the text are routed as child clicks, so the enclosing adapter's OnItemChildClickListener
 * handles them and refreshes this adapter.
 */
package com.elvitra.executive.widget.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.MenuDialogSonBean

class MenuDialogSonAdapter(list: List<MenuDialogSonBean>) :
        BaseQuickAdapter<MenuDialogSonBean, BaseViewHolder>(R.layout.item_menu_son_layout, list) {
    override fun convert(helper: BaseViewHolder?, item: MenuDialogSonBean?) {
        helper!!.setText(R.id.tv, item!!.key)
        helper.addOnClickListener(R.id.tv)
        helper.getView<TextView>(R.id.tv).isSelected = item.select!!
    }
}
