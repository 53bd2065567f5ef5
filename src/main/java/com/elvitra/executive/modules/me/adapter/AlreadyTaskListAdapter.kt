/*
 * Binds already-built task rows into a list with one layout and passes row taps to a single
 * registered listener. The init block sends every row through the multi-type delegate to that one
 * layout. convert fills each row's views from a RowsBean. The listener from the setter is read
 * only when a row is tapped, so it may be set before or after binding.
 */
package com.elvitra.executive.modules.me.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.model.response.AlreadyBuildVO

class AlreadyTaskListAdapter : BaseQuickAdapter<AlreadyBuildVO.RowsBean, BaseViewHolder>(null) {

    /**
     * Holds at most one listener. It is null until the setter is called, and each later call
     * replaces the one before.
     */
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    init {
        // Every item maps to type 0, so the delegate always picks the one layout registered below.
        // That registration must use the same type id 0.
        multiTypeDelegate = object : MultiTypeDelegate<AlreadyBuildVO.RowsBean>() {
            override fun getItemType(workOrderEntity: AlreadyBuildVO.RowsBean): Int {
                return 0
            }
        }
        multiTypeDelegate.registerItemType(0, R.layout.item_tur_send_task_pools)
    }

    override fun convert(helper: BaseViewHolder?, item: AlreadyBuildVO.RowsBean) {

        helper?.itemView?.let { itemView ->
            itemView.findViewById<ImageView>(R.id.img_select).visibility = View.GONE

            itemView.findViewById<View>(R.id.v_padding).visibility = View.VISIBLE

            itemView.findViewById<TextView>(R.id.tv_title).text = item.title

            // Builds the tag suffix as HTML. For taskTag "Urgent" it yields <font
            // color='#3384FE'>#Urgent#</font>, which is appended after the description. A null or
            // empty tag adds nothing.
            val contactType = if (item.taskTag.isNullOrEmpty()) {
                ""
            } else {
                val color = "#3384FE"
                "<font color='$color'>#${item.taskTag}#</font>"
            }

            // Turning null into an empty string keeps a literal "null" out of the string
            // concatenated below.
            val title = if (item.taskDesc.isNullOrEmpty()) {
                ""
            } else {
                item.taskDesc
            }

            // `fromHtml` is deprecated starting with N (API 24)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Both branches render the same string: the description first, then the tag.
                itemView.findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml(title + contactType, Html.FROM_HTML_MODE_LEGACY)
            } else {
                itemView.findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml("$title$contactType")
            }

//            描述
            itemView.findViewById<TextView>(R.id.tv_task_desc).visibility = View.GONE
//            超时时间
            itemView.findViewById<TextView>(R.id.tv_over_time).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.tv_end_time).visibility = View.GONE

            val tvStatus = itemView.findViewById<TextView>(R.id.tv_state)
            // Each branch sets visibility explicitly, so the row never depends on what an earlier
            // bind left on this view.
            if (item.statusName.isNullOrEmpty()) {
                tvStatus.visibility = View.GONE
            } else {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = item.statusName
            }

            // The listener is read at click time, so with none set a tap does nothing.
            itemView.setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }

        }

    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: AlreadyBuildVO.RowsBean)
    }

}
