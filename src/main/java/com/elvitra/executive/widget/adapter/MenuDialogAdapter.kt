/*
 * Shows filter groups, each a titled three-column grid of options built from the bean's nested
 * list, with at most one option chosen per group. A tap toggles or moves that group's choice. It
 * then stores the chosen value in workTag, state or handle for rows 0, 1 and 2, and passes all
 * three to mListener. setItemDataReset clears every choice and reports three empty strings.
 */
package com.elvitra.executive.widget.adapter

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.task.MenuDialogBean
import com.elvitra.executive.data.bean.task.MenuDialogSonBean

import java.util.HashMap

class MenuDialogAdapter(val list: List<MenuDialogBean>) : BaseQuickAdapter<MenuDialogBean, BaseViewHolder>(R.layout.item_menu_layout, list) {
    var mListener: OnItemChildClickListener? = null
    var view: View? = null
    /**
     * Maps each outer row position to the chosen option index in that row's list, or -1 for none.
     */
    val adapterMap1 = HashMap<Int, Int>()
    var workTag: String = ""
    var state: String = ""
    var handle: String = ""

    override fun convert(helper: BaseViewHolder, item: MenuDialogBean) {
        helper.setText(R.id.tv, item.title)
        val bsrl = helper.getView<RecyclerView>(R.id.bsrl)
        val gridLayoutManager1 = GridLayoutManager(helper.convertView.context, 3)
        bsrl.layoutManager = gridLayoutManager1
        val sonAdapter = MenuDialogSonAdapter(item.list!!)
        bsrl.adapter = sonAdapter
        sonAdapter.setOnItemChildClickListener { ad, _, position ->
            val bean = ad.data[position] as MenuDialogSonBean
            // An empty group selects the tapped option. Tapping the chosen one again clears it.
            // Tapping another, e.g. index 2 while 0 is chosen, selects 2, deselects 0 and stores
            // 2.
            if (adapterMap1[helper.adapterPosition] == -1) {
                bean.select = true
                adapterMap1[helper.adapterPosition] = position
            } else {
                val bean1 = list[helper.adapterPosition].list!![adapterMap1[helper.adapterPosition]!!]
                if (bean.key == bean1.key) {
                    bean.select = false
                    adapterMap1[helper.adapterPosition] = -1
                } else {
                    bean.select = true
                    bean1.select = false
                    adapterMap1[helper.adapterPosition] = position
                }
            }
            val b = list[helper.adapterPosition].list!![position].select!!
            val string: String = if (b)
                bean.value!!
            else ""
            // Rows past index 2 still change their selection but none of the three strings.
            when (helper.adapterPosition) {
                0 -> workTag = string
                1 -> state = string
                2 -> handle = string
            }
            if (mListener != null) {
                mListener?.OnItemChildClickListener(workTag, state, handle) ?: throw NullPointerException()
            }
            ad.notifyDataSetChanged()
        }
        // A row's entry is reset to -1 only while fewer than three rows have entries. After that,
        // rebinding a row keeps its stored choice.
        if (adapterMap1.size < 3)
            adapterMap1[helper.adapterPosition] = -1
    }

    /**
     * 重置 选择的item
     */
    fun setItemDataReset() {
        var i = 0
        // i counts entries in the map's iteration order and serves as the row index into list.
        for ((_, value) in adapterMap1) {
            if (value != -1) {
                list[i].list!![value].select = false
                adapterMap1[i] = -1
            }
            i++
        }
        notifyDataSetChanged()
        // The strings are cleared and reported only when a listener is set.
        mListener?.let {
            workTag = ""
            state = ""
            handle = ""
            it.OnItemChildClickListener(workTag, state, handle)
        }
    }

    /**
     * 列表点击接口
     */
    interface OnItemChildClickListener {
        fun OnItemChildClickListener(workTag: String, state: String, handle: String)
    }

    /**
     * @param listener 接口类
     */
    fun setOnItemClickListener(listener: OnItemChildClickListener) {
        mListener = listener
    }
}
