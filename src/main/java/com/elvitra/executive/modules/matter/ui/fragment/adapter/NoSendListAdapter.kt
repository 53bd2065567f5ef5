/*
 * Binds each NoSendVo into one selectable row. convert builds the title and an optional tag as
 * HTML, shows or hides the description, deadline and overdue labels from the item's fields, and
 * sets the checkbox image from the item's isCheck flag. Tapping the checkbox flips isCheck on the
 * item itself, while tapping the row passes the item to the listener set through
 * setOnWorkOrderItemClickListener.
 */
package com.elvitra.executive.modules.matter.ui.fragment.adapter

import android.os.Build
import android.text.Html
import android.view.View
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.syvara.core.utils.DateUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.taskpools.model.response.NoSendVo
import kotlinx.android.synthetic.main.item_tur_send_task_pools.view.*

class NoSendListAdapter : BaseQuickAdapter<NoSendVo, BaseViewHolder>(null) {
    // Null until setOnWorkOrderItemClickListener is called, so row taps before then do nothing.
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: NoSendVo)
    }

    init {
        // Every item maps to type 0, which must match the single layout registered just below.
        multiTypeDelegate = object : MultiTypeDelegate<NoSendVo>() {
            override fun getItemType(entity: NoSendVo): Int {
                return 0
            }
        }
        multiTypeDelegate
            .registerItemType(0, R.layout.item_tur_send_task_pools)

    }

    override fun convert(helper: BaseViewHolder?, item: NoSendVo) {
        helper?.itemView?.apply {
            // A non-empty tag is wrapped in hash marks inside a colored font tag and appended
            // after the title; otherwise nothing is appended.
            val taskTag = if (!item.taskTag.isNullOrEmpty()) {
                "<font color='#3384FE'>#${item.taskTag}#</font>"
            } else {
                ""
            }
            // From API 24 the flags overload of Html.fromHtml is used, while older devices use the
            // single-argument form with the same text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val status = if (item.title.isNullOrEmpty()) "" else item.title
                tv_task_tag.text =
                    Html.fromHtml(
                        status + taskTag,
                        Html.FROM_HTML_MODE_COMPACT
                    )
            } else {
                val status = if (item.title.isNullOrEmpty()) "" else item.title
                tv_task_tag.text = Html.fromHtml(
                    status + taskTag
                )
            }
            if (item.taskDesc.isNullOrEmpty()){
                tv_task_desc.visibility=View.GONE
            }else{
                tv_task_desc.text=item.taskDesc
                tv_task_desc.visibility=View.VISIBLE
            }
            // An endTime of zero or less means there is no deadline, so both time labels are
            // hidden.
            if (item.endTime > 0) {
                tv_end_time.text = "截止时间" + DateUtils.longTime2Date(
                    "yyyy-MM-dd",
                    item.endTime
                )

                val t = item.endTime - System.currentTimeMillis()
                if (t > 0) {
                    tv_over_time.visibility = View.GONE
                } else {
                    // Integer division truncates, so 3 hours past gives -t = 10,800,000 ms and
                    // shows 3, while 90 minutes past shows 1.
                    tv_over_time.text = "超时${-t / 1000 / 60 / 60}小时"
                    tv_over_time.visibility = View.VISIBLE
                }
                tv_end_time.visibility = View.VISIBLE
            } else {
                tv_end_time.visibility = View.GONE
                tv_over_time.visibility = View.GONE
            }
            // Views are recycled, so the image is set from isCheck on every bind instead of being
            // left over from an earlier row.
            if (item.isCheck) {
                img_select.setImageResource(R.drawable.check_box_check)
            } else {
                img_select.setImageResource(R.drawable.check_box_uncheck)
            }
            img_select.setOnClickListener {
                // The flag is changed on the item itself, so the choice is kept when the row is
                // bound again.
                item.isCheck=!item.isCheck
                if (item.isCheck) {
                    img_select.setImageResource(R.drawable.check_box_check)
                } else {
                    img_select.setImageResource(R.drawable.check_box_uncheck)
                }
            }
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
            ll_time.visibility = View.GONE
            ll_title.visibility = View.GONE

        }
    }

    /**
     * 设置点击事件
     */
    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }


}
