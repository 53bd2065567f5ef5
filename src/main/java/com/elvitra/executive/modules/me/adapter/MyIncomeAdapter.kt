/*
 * Fills each income row with the community name, the task creation time and the project tag name.
 * Any null item or field is shown as an empty string.
 */
package com.elvitra.executive.modules.me.adapter

import android.annotation.SuppressLint
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.model.response.ItemIncomeVo

import java.text.SimpleDateFormat

class MyIncomeAdapter : BaseQuickAdapter<ItemIncomeVo, BaseViewHolder>(R.layout.item_my_income) {

    /**
     * One formatter serves every bind of this adapter, and its pattern gives minute precision
     * without seconds.
     */
    @SuppressLint("SimpleDateFormat")
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    override fun convert(helper: BaseViewHolder, item: ItemIncomeVo?) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.tv_community_name).text = item?.communityName ?: ""
            findViewById<TextView>(R.id.tv_date).text = item?.taskCreateTime?.let { simpleDateFormat.format(it) }
                ?: ""
            findViewById<TextView>(R.id.tv_project_tag_name).text = item?.projectTagName?:""
        }
    }
}
