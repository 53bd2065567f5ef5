/*
 * Binds AlreadyBuildVO.RowsBean rows into a shared task-pool item layout and forwards row clicks
 * to one registered listener. convert fills in the title, a description with an optional blue tag,
 * an optional status and a time line. The time line's label and condition depend on the from
 * property, while showTime only toggles the time container. Both showTime and from are read at
 * bind time, so they should be set before the rows are bound or the list is refreshed.
 */
package com.elvitra.executive.modules.matter.ui.fragment.adapter

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.syvara.core.utils.DateUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.model.response.AlreadyBuildVO

class AlreadyBuildListAdapter : BaseQuickAdapter<AlreadyBuildVO.RowsBean, BaseViewHolder>(null) {
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null
    var showTime = true
    init {
        // Every entity maps to view type 0, so all rows use the one layout registered below.
        multiTypeDelegate = object : MultiTypeDelegate<AlreadyBuildVO.RowsBean>() {
            override fun getItemType(entity: AlreadyBuildVO.RowsBean) =0
        }
        multiTypeDelegate.registerItemType(0, R.layout.item_tur_send_task_pools)
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: AlreadyBuildVO.RowsBean)
    }

    /**
     * Each view is set explicitly on every path, so nothing from a previously bound item stays in
     * a reused row.
     */
    override fun convert(helper: BaseViewHolder?, item: AlreadyBuildVO.RowsBean) {
        helper?.itemView?.apply {
            findViewById<ImageView>(R.id.img_select).visibility = View.GONE
            findViewById<View>(R.id.v_padding).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_title).text = item.title
            // The tag is wrapped in # marks and blue font markup and appended after the
            // description. With taskDesc "Leak" and taskTag "Water" the TextView shows Leak
            // followed by a blue #Water#; if both are empty the text is blank.
            val htmlStr =
                if (!item.taskTag.isNullOrEmpty()) "<font color='#3384FE'>#${item.taskTag}#</font>" else ""

            val desc =
                if (!item.taskDesc.isNullOrEmpty()) item.taskDesc else ""
            // API 24 and above use the two-argument fromHtml with compact mode, and older releases
            // only have the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml(
                    desc + htmlStr,
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                findViewById<TextView>(R.id.tv_task_tag).text = Html.fromHtml(desc + htmlStr)
            }
            findViewById<TextView>(R.id.tv_task_desc).visibility = View.GONE
            if (showTime) {
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_over_time).visibility = View.GONE
            // Cleared first, so a zero or negative updateTime, or an unmet status check, leaves
            // the time line empty.
            findViewById<TextView>(R.id.tv_end_time).text = ""
            // A null or any other value of from falls to the else branch, which shows the time
            // only when processStatus is "1".
            if (from == "MyRepairOrder") {
                if (item.updateTime > 0) {
                    findViewById<TextView>(R.id.tv_end_time).text = "提单时间：" + DateUtils.longTime2Date(
                        "yyyy-MM-dd HH:mm",
                        item.updateTime
                    )
                }
            } else {
                if (item.processStatus == "1" && item.updateTime > 0) {
                    findViewById<TextView>(R.id.tv_end_time).text = "操作时间：" + DateUtils.longTime2Date(
                        "yyyy-MM-dd HH:mm",
                        item.updateTime
                    )
                }
            }
            if (item.statusName.isNullOrEmpty()){
                findViewById<TextView>(R.id.tv_state).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_state).text = item.statusName
            }


            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }


    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        mWorkOrderListener = listener
    }

    var from:String? = null
}
