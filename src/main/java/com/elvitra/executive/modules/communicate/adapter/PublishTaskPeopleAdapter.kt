/*
 * Binds each TeamBean to a row with an avatar, a name and a delete icon, and forwards delete taps
 * to a listener set through setOnTeamItemClickListener. Since mListener is read at tap time,
 * registering it after rows are bound still works; until then taps do nothing.
 */
package com.elvitra.executive.modules.communicate.adapter

import android.widget.ImageView
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.team.TeamBean

class PublishTaskPeopleAdapter(layoutRes: Int, data: MutableList<TeamBean>) : BaseQuickAdapter<TeamBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(helper: BaseViewHolder, item: TeamBean) {
        with(helper.itemView) {
            val headUrl = item.url
            // A null or empty url falls back to the default drawable; anything else goes to
            // ImageLoader, so the avatar view is set on both paths.
            if(headUrl.isNullOrEmpty()) {
                findViewById<CoreCircleImageView>(R.id.iv_people_avatar).setImageResource(R.drawable.ic_avatar_default)
            } else {
                ImageLoader.loadImage(findViewById<CoreCircleImageView>(R.id.iv_people_avatar), item.url)
            }
            findViewById<TextView>(R.id.tv_people_name).text = item.name
            findViewById<ImageView>(R.id.iv_delete_people).setOnClickListener {
                // The position is read when the icon is tapped, not when the row is bound.
                mListener?.onTeamDeleteChecked(item, helper.adapterPosition)
            }
         }
    }


    private var mListener: OnTeamDeleteClickListener? = null

    interface OnTeamDeleteClickListener {
        fun onTeamDeleteChecked(item: TeamBean, position: Int)
    }

    fun setOnTeamItemClickListener(listener: OnTeamDeleteClickListener) {
        this.mListener = listener
    }
}
