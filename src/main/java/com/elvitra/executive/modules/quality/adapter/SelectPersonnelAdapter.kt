/*
 * Shows a selectable list of workers with a checkbox, name, phone, company and tags. The click
 * listener set in init edits selectItemList and rebinds every row, and convert reads that list to
 * pick each checkbox drawable. Tags reach a FlowLayout through the nested TagAdapter.
 */
package com.elvitra.executive.modules.quality.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.WorkerListVO
import com.elvitra.executive.global.MyApplication

class SelectPersonnelAdapter(var isSingleChoice: Boolean = false) : BaseQuickAdapter<WorkerListVO.Row, BaseViewHolder>(R.layout.item_quality_select_personnel) {

    /**
     * Holds the selected rows; contains and remove match by the Row's equals, so equal rows count
     * as one selection.
     */
    var selectItemList: MutableList<WorkerListVO.Row> = mutableListOf()

    init {
        setOnItemClickListener { adapter, view, i ->
            val item = (adapter.getItem(i) as WorkerListVO.Row)
            // Single choice replaces the list with the tapped row, so tapping it again keeps it
            // selected.
            if(isSingleChoice) {
                selectItemList.clear()
                selectItemList.add(item)
            }else if(!selectItemList.remove(item)){
                selectItemList.add(item)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun convert(helper: BaseViewHolder, item: WorkerListVO.Row) {
        if(selectItemList.contains(item)) {
            helper.setBackgroundRes(R.id.iv_check, R.drawable.ic_circle_checkbox_selected)
        }else {
            helper.setBackgroundRes(R.id.iv_check, R.drawable.ic_circle_checkbox_unselected)
        }

        val flowLayout = helper.getView<FlowLayout>(R.id.tfl_tag)
        val tagList: MutableList<String> = mutableListOf()
        if (!TextUtils.isEmpty(item.workerRegisterTypeName)) {
            tagList.add(item.workerRegisterTypeName!!)
        }
        if (!TextUtils.isEmpty(item.workerGroupPositionName)) {
            tagList.add(item.workerGroupPositionName!!)
        }
        // A new TagAdapter is built on each bind, with registration type before group position and
        // empty values skipped, so a row shows zero to two tags.
        val adapter = TagAdapter(MyApplication.getContext(), tagList)
        flowLayout.adapter = adapter
        helper.setText(R.id.tv_name, item.userName)
            .setText(R.id.tv_phone, item.userPhone)
            .setVisible(R.id.tv_company_name, false)
            .setVisible(R.id.v_line, false)
            .getView<TextView>(R.id.tv_company_name).apply {
                text = item.workerCompanyName
                // This overrides the chained hide: the company line shows only when
                // workerCompanyName is non-empty, while v_line stays hidden.
                visibility = if (TextUtils.isEmpty(text.toString())) View.GONE else View.VISIBLE
            }

    }

    /**
     * A plain BaseAdapter for the FlowLayout; getView inflates a fresh item_home_page_tag view,
     * whose root is cast to TextView, and does not reuse convertView.
     */
    class TagAdapter(val context: Context, val tags: MutableList<String>?) : BaseAdapter() {
        override fun getCount(): Int {
            return tags?.size ?: 0
        }

        override fun getItem(position: Int): Any = tags!![position]

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = View.inflate(context, R.layout.item_home_page_tag, null)
            val tvTagName: TextView = view as TextView
            tvTagName.text = tags!![position]
            return tvTagName
        }
    }
}
