/*
 * Binds each ConsularVO to a row with an avatar, a user name and a phone number, and reports a tap
 * anywhere on the row to a listener set through setOnTeamItemClickListener. Only the item is
 * passed back, with no position, and taps before a listener is set are ignored.
 */
package com.elvitra.executive.modules.communicate.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.team.ConsularVO

class SelectConsularAdapter(layoutRes: Int, data: MutableList<ConsularVO>) : BaseQuickAdapter<ConsularVO, BaseViewHolder>(layoutRes, data) {

    override fun convert(helper: BaseViewHolder, item: ConsularVO) {
        with(helper.itemView) {
            val headUrl = item.headerUrl
            // A null or empty headerUrl shows the default drawable; otherwise ImageLoader loads it
            // into the same avatar view.
            if (headUrl.isNullOrEmpty()) {
                findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.ic_avatar_default)
            } else {
                ImageLoader.loadImage(findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar), item.headerUrl)
            }
            findViewById<TextView>(R.id.tv_teammate_name).text = item.userName
            findViewById<TextView>(R.id.tv_teammate_phone).text = item.phone
            helper.itemView.setOnClickListener {
                mListener?.onTeamItemChecked(item)
            }
        }
    }

    private var mListener: OnTeamItemClickListener? = null

    interface OnTeamItemClickListener {
        fun onTeamItemChecked(item: ConsularVO)
    }

    fun setOnTeamItemClickListener(listener: OnTeamItemClickListener) {
        this.mListener = listener
    }
}
