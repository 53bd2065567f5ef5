/*
 * Binds HaveSendVO.RowsBean rows into the same task-pool item layout through a single view type. A
 * row click passes that row's item to the one listener set through
 * setOnWorkOrderItemClickListener. Unlike the time-aware variant, it hides both time fields and
 * always writes statusName, even when that is empty.
 */
package com.elvitra.executive.modules.matter.ui.fragment.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.executive.R
import com.elvitra.executive.modules.taskpools.model.response.HaveSendVO

class HaveSendListAdapter : BaseQuickAdapter<HaveSendVO.RowsBean, BaseViewHolder>(null) {
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null
    init {
        multiTypeDelegate = object : MultiTypeDelegate<HaveSendVO.RowsBean>() {
            override fun getItemType(entity: HaveSendVO.RowsBean) =0
        }
        multiTypeDelegate.registerItemType(0, R.layout.item_tur_send_task_pools)
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: HaveSendVO.RowsBean)
    }

    override fun convert(helper: BaseViewHolder?, item: HaveSendVO.RowsBean) {
        helper?.itemView?.apply {
            findViewById<ImageView>(R.id.img_select).visibility = View.GONE
            findViewById<View>(R.id.v_padding).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_title).text = item.title
            // The description comes first and a non-empty tag follows it as blue #tag# markup, so
            // an item with only a tag shows just the coloured tag.
            val htmlStr =
                if (!item.taskTag.isNullOrEmpty()) "<font color='#3384FE'>#${item.taskTag}#</font>" else ""
            val desc =
                if (!item.taskDesc.isNullOrEmpty()) item.taskDesc else ""
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml(
                    desc + htmlStr,
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml(desc + htmlStr)
            }

            findViewById<TextView>(R.id.tv_task_desc).visibility = View.GONE
            // Written unconditionally, so the state view keeps whatever visibility the layout
            // gives it.
            findViewById<TextView>(R.id.tv_state).text = item.statusName
            findViewById<TextView>(R.id.tv_end_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_over_time).visibility = View.GONE

            // The listener is looked up when the click happens, so one set after binding still
            // receives clicks. With no listener set, the click does nothing.
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }


    /**
     * Replaces any previous listener, because only one is held.
     */
    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        mWorkOrderListener = listener
    }
}
