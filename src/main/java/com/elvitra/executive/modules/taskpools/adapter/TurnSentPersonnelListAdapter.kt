/*
 * Binds Bindle rows for picking personnel, in single- or multi-select mode chosen by setSingle
 * (single by default). A tap updates Bindle.isCheck in the adapter's data and sets the tapped
 * row's icon directly. In single mode it also calls notifyItemChanged with a payload for every
 * other row. onBindViewHolder turns those payload rebinds into a plain reset of the icon to
 * unchecked, without running convert again. The listener then receives the tapped layoutPosition
 * and the resulting check state. Worker category names fill the tag strip through TagAdapter, and
 * the pending count is plain text.
 */
package com.elvitra.executive.modules.taskpools.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.taskpools.model.response.Bindle

class TurnSentPersonnelListAdapter : BaseQuickAdapter<Bindle, BaseViewHolder>(R.layout.item_select_turn_sent_personnel) {

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    /**
     * Read inside the click handler at tap time, so a setSingle call takes effect on the next tap.
     */
    private var isSingleSelect=true

    fun setSingle(isSingleSelect:Boolean){
       this.isSingleSelect= isSingleSelect
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(position: Number, isCheck: Boolean)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // Any non-empty payload, such as the 0 sent by single-select taps, only resets the check
        // icon and leaves name, tags and count untouched.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            //刷新自定义部份
            holder.setImageResource(R.id.img_select_person,R.drawable.check_box_uncheck2)
        }
    }


    override fun convert(helper: BaseViewHolder, item: Bindle) {

        helper.itemView.apply {

            val userName = findViewById<TextView>(R.id.tv_name)
            userName.text = item.userName
            val userPhone = findViewById<TextView>(R.id.tv_mobile)
            userPhone.text = item.phone
            // The icon is driven by the stored isCheck, so a recycled view shows the state of its
            // new item.
            helper.setImageResource(R.id.img_select_person, if (item.isCheck) R.drawable.check_box_check2 else R.drawable.check_box_uncheck2)
            setOnClickListener {
                if (isSingleSelect) {
                    // Every data index is visited. The one equal to the tapped layoutPosition is
                    // marked checked, and each other index is cleared and rebound with a payload.
                    // For example, with three rows and a tap on row 1, rows 0 and 2 get
                    // notifyItemChanged(i, 0).
                    data.forEachIndexed { i, bindle ->
                        if (helper.layoutPosition==i) {
                            findViewById<ImageView>(R.id.img_select_person)
                                    .setImageResource(R.drawable.check_box_check2)
                            bindle.isCheck = true
                        } else {
                            notifyItemChanged(i,0)
                            bindle.isCheck = false
                        }
                    }
                }else{
                    // Multi select: the tap toggles item.isCheck and the icon follows it.
                    item.isCheck = !item.isCheck
                    if (item.isCheck)
                        findViewById<ImageView>(R.id.img_select_person)
                                .setImageResource(R.drawable.check_box_check2)
                    else
                    findViewById<ImageView>(R.id.img_select_person)
                            .setImageResource(R.drawable.check_box_uncheck2)
                }

                // The listener is told the state after the tap, with the position read at click
                // time rather than bind time.
                mWorkOrderListener?.onWorkOrderItemClick(helper.layoutPosition, item.isCheck)
            }

            // Tags are set only when workerCategoryName has entries; otherwise the layout is cleared.
            if (!item.workerCategoryName.isNullOrEmpty()) {
                val flowWorkType = findViewById<FlowLayout>(R.id.flow_layout)
                flowWorkType.adapter = TagAdapter(MyApplication.context_2, item.workerCategoryName)
            } else {
                // Clearing the adapter removes tags left over from whatever item the recycled view
                // showed before.
                findViewById<FlowLayout>(R.id.flow_layout).adapter = null
            }

            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.GONE

            //获取当前人待办订单数量
            if (item.taskCount != null && item.taskCount?.toInt() != 0) {
                // For example, a taskCount of 5 gives the count text with 5, while a null or zero
                // taskCount falls to the fixed 0 text below.
                helper.setText(R.id.tv_pending_order_num, "待办${item.taskCount}单")
            } else {
                helper.setText(R.id.tv_pending_order_num, "待办0单")
            }
        }
    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        mWorkOrderListener = listener
    }

    class TagAdapter(val context: Context, val tags: List<String>?) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Here index 0 always gets the register-type layout, so the first worker category name
            // is styled that way whatever it holds.
            if (position == 0) {
                val tv = View.inflate(context, R.layout.item_register_type_page_tag, null) as TextView
                tv.text = tags!![position]
                return tv
            } else {
                val tv = View.inflate(context, R.layout.item_home_page_tag, null) as TextView
                tv.text = tags!![position]
                return tv
            }

        }

        override fun getItem(position: Int): Any? {
            return tags!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            // Null tags count as an empty list.
            return tags?.size ?: 0
        }
    }
}
