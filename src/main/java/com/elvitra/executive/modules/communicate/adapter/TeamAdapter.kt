/*
 * Binds each TeamBean to a row with an avatar, name, phone and type name, plus call and remove
 * buttons. Each button hands that row's item to the listener set through
 * setOnTeamButtonClickListener; taps before a listener is set do nothing.
 */
package com.elvitra.executive.modules.communicate.adapter

import android.widget.Button
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.team.TeamBean

class TeamAdapter(layoutRes: Int, data: MutableList<TeamBean>) : BaseQuickAdapter<TeamBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(helper: BaseViewHolder, item: TeamBean) {
        with(helper.itemView) {
            val headUrl = item.url
            // A null or empty url shows the default drawable, otherwise ImageLoader loads the url
            // into the avatar view.
            if(headUrl.isNullOrEmpty()) {
                findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.ic_avatar_default)
            } else {
                ImageLoader.loadImage(findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar), item.url)
            }
            findViewById<TextView>(R.id.tv_teammate_name).text = item.name
            findViewById<TextView>(R.id.tv_teammate_phone).text = item.phone
            findViewById<TextView>(R.id.tv_user_position).text = item.typeName

            // Both buttons pass the captured item rather than a position, so the listener gets the
            // teammate the row was bound to.
            findViewById<Button>(R.id.btn_call).setOnClickListener {
                mListener?.onTeamCall(item)
            }
            findViewById<Button>(R.id.btn_remove).setOnClickListener {
                mListener?.onTeamRemove(item)
            }
        }
    }


    private var mListener: OnTeamButtonClickListener? = null

    interface OnTeamButtonClickListener {
        fun onTeamCall(item: TeamBean)
        fun onTeamPhone(phone: String)
        fun onTeamRemove(item: TeamBean)
    }

    fun setOnTeamButtonClickListener(listener: OnTeamButtonClickListener) {
        this.mListener = listener
    }
}
