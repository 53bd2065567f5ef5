/*
 * Shows enterprises as a single-select list, where the selected item's name is drawn blue and the
 * rest in the default colour. A tap clears every item's isSelect flag, sets the tapped one,
 * rebinds all rows and then passes the item to the optional listener. getPositionForSection scans
 * the rows for the first one whose letters begin with a given character.
 */
package com.elvitra.executive.modules.login.ui.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO

import org.jetbrains.anko.sdk27.coroutines.onClick

class SelectCompanyAdapter(layoutRes: Int, data: List<EnterpriseListVO>) : BaseQuickAdapter<EnterpriseListVO, BaseViewHolder>(layoutRes, data) {

    private var mListener: OnCompanyItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: EnterpriseListVO) {
        with(holder) {
            with(itemView) {
                findViewById<TextView>(R.id.tv_community).text = item.name
                findViewById<TextView>(R.id.tv_community).setTextColor(
                        if (item.isSelect)
                            ContextCompat.getColor(context, R.color.color_blue)
                        else
                            ContextCompat.getColor(context, R.color.c_333333))
                // Every flag is cleared before the toggle, so the tapped item always ends up
                // selected. If it was already true, it goes false, then back to true, so tapping
                // the selected row never deselects it.
                onClick {
                    data.forEach {
                        it.isSelect = false
                    }
                    item.isSelect = !item.isSelect
                    // Rebinding every row lets the previously selected row go back to the default
                    // colour.
                    notifyDataSetChanged()
                    mListener?.onCompanyItemClick(item)
                }
            }
        }
    }

    fun setOnCompanyItemClickListener(listener: OnCompanyItemClickListener) {
        mListener = listener
    }

    interface OnCompanyItemClickListener {
        fun onCompanyItemClick(item: EnterpriseListVO)
    }

    // First position whose upper-cased letters start with the given section char, or -1
    fun getPositionForSection(section: Int): Int {
        // This is a linear scan, and every item's letters must be non-empty or firstLetter[0]
        // throws. For example, section 66 ('B') matches an item whose letters are "bj", because
        // that upper-cases to "BJ".
        for (i in 0 until itemCount) {
            val firstLetter = mData[i].letters.toUpperCase()
            if (firstLetter[0].toInt() == section) {
                return i
            }
        }
        return -1
    }

}
