/*
 * Renders a row of text tabs. Only the holder whose position equals currentSelectedIndex gets the
 * selected background with white bold text; all others get the plain background with black normal
 * text.
 */
package com.elvitra.executive.modules2.adapter

import android.graphics.Typeface
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R

class NewTaskListHomeTabAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.tab_new_task) {

    /**
     * Setting this does not restyle visible tabs by itself; rows must be rebound, for example
     * after a notify call, before convert applies it.
     */
    var currentSelectedIndex = 0

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_text, item)
        val view = helper.getView<TextView>(R.id.tv_text)
        if (helper.position == currentSelectedIndex) {
            helper.setBackgroundRes(R.id.tv_text, R.drawable.tab_new_task)
            helper.setTextColor(R.id.tv_text, 0xFFFFFFFF.toInt())
            view.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            helper.setTextColor(R.id.tv_text, 0xFF000000.toInt())
            helper.setBackgroundRes(R.id.tv_text, R.drawable.bg_1a000000_radian_10)
            view.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

}
