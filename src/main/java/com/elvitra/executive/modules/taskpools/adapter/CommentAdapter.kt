/*
 * Binds each order comment to one item_order_comment row, showing the user key, the formatted
 * creation time, a star rating taken from the score and the comment text. Attachments appear in a
 * nested horizontal list that gets a new MediaAdapter on every bind.
 */
package com.elvitra.executive.modules.taskpools.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.DateUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.adapter.MediaAdapter
import com.elvitra.executive.modules.taskpools.model.response.OrderComment
import kotlinx.android.synthetic.main.item_order_comment.view.*

class CommentAdapter : BaseQuickAdapter<OrderComment, BaseViewHolder>(R.layout.item_order_comment) {
    override fun convert(helper: BaseViewHolder?, item: OrderComment) {
        helper?.itemView?.apply {
            tv_user_name.text = item.userKey
            // createTime and score must be non-null, because each `!!` throws a
            // NullPointerException for a comment that lacks either value.
            tv_report_time.text = DateUtils.longTime2Time(item.createTime!!)
            star_view.setRating(item.score!!.toFloat())
            tv_remark.text = item.commentContent
            val data = item.attachmentList
            if (!data.isNullOrEmpty()) {
                item_rv_media.visibility = View.VISIBLE
                val manager = LinearLayoutManager(mContext)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                item_rv_media.layoutManager = manager
                val mediaAdapter = MediaAdapter(R.layout.item_order_media, arrayListOf())
                item_rv_media.adapter = mediaAdapter
                // Only the first attachment's type picks the mode. "video" shows just that URL as
                // media type 0, even when more attachments follow. Any other type maps every URL,
                // with a null URL becoming the text "null", and uses media type 1.
                if (data[0].attachmentSourceType == "video") {
                    mediaAdapter.setNewData(listOf(data[0].attachmentSourceUrl))
                    mediaAdapter.setMediaType(0)
                }else {
                    val dataList = arrayListOf<String>()
                    data.mapTo(dataList) {
                        "${it.attachmentSourceUrl}"
                    }
                    mediaAdapter.setNewData(dataList)
                    mediaAdapter.setMediaType(1)
                }
            } else {
                // Rows are recycled, so hiding the list here stops a reused row from still showing
                // an earlier comment's media.
                item_rv_media.visibility = View.GONE
            }
        }
    }
}
