/*
 * Shows an editable list of grid names in which each row has a numbered label and an EditText
 * whose edits are written back into the adapter's data at that row's position. Every row except
 * the first has a delete button that removes the row.
 */
package com.elvitra.executive.modules.quality.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R

class AddBusinessLineGridAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_add_business_line_grid) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setOnClickListener(R.id.iv_delete, View.OnClickListener { remove(helper.adapterPosition) })
        helper.setVisible(R.id.iv_delete, helper.adapterPosition != 0)
        // The label is the position plus one, so position 0 shows 网格1.
        helper.setText(R.id.tv_gird_num, "网格${helper.adapterPosition+1}")
        val editText: EditText = helper.getView(R.id.et_grid_name)
        // A recycled EditText keeps the watcher from its previous binding in its tag. Removing
        // that watcher before setText stops it from writing this item's text into another row's
        // slot.
        val old = editText.tag
        if (old is TextWatcher) {
            editText.removeTextChangedListener(old)
        }
        editText.setText(item)
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The position is read when the edit happens, so after a removal the text goes to
                // the row's current index.
                data.set(helper.adapterPosition, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
        editText.setTag(textWatcher)
        editText.addTextChangedListener(textWatcher)
    }
}
