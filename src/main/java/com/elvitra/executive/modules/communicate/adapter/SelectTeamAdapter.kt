/*
 * Binds each TeamBean to a selectable row with an avatar, name, type name, phone and a checkbox,
 * and reports row taps with the item and its position to a listener. The checkbox only mirrors
 * item.isChecked and the adapter never changes that flag, so the listener side must update the
 * item and rebind for a tap to show. needHeightDivider switches on per-row divider styling, which
 * is applied only while binding, so it should be set before rows are bound.
 */
package com.elvitra.executive.modules.communicate.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.utils.glide.ImageLoader
import com.syvara.core.weight.CoreCircleImageView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.team.TeamBean

class SelectTeamAdapter(layoutRes: Int, data: MutableList<TeamBean>) : BaseQuickAdapter<TeamBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(helper: BaseViewHolder, item: TeamBean) {
        with(helper.itemView) {
            // When enabled, row 0 gets a dp_10 tall divider with no side margins and every other
            // row a dp_1 line inset by dp_16 on both sides; when disabled, the divider keeps
            // whatever params it already has.
            if(mIsNeedDiv) {
                val params = findViewById<View>(R.id.v_teammate_div).layoutParams as ConstraintLayout.LayoutParams
                // 第一个
                if(helper.adapterPosition == 0) {
                    params.height = mContext.resources.getDimension(R.dimen.dp_10).toInt()
                    params.leftMargin = 0
                    params.rightMargin = 0
                } else {
                    params.height = mContext.resources.getDimension(R.dimen.dp_1).toInt()
                    params.leftMargin = mContext.resources.getDimension(R.dimen.dp_16).toInt()
                    params.rightMargin = mContext.resources.getDimension(R.dimen.dp_16).toInt()
                }
                // The params object is changed in place, so requestLayout is needed for the new
                // height and margins to take effect.
                findViewById<View>(R.id.v_teammate_div).requestLayout()
            }

            val headUrl = item.url
            if(headUrl.isNullOrEmpty()) {
                findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar).setImageResource(R.drawable.ic_avatar_default)
            } else {
                ImageLoader.loadImage(findViewById<CoreCircleImageView>(R.id.iv_teammate_avatar), item.url)
            }
            findViewById<TextView>(R.id.tv_teammate_name).text = item.name
            findViewById<TextView>(R.id.tv_teammate_type).text = item.typeName
            findViewById<TextView>(R.id.tv_teammate_phone).text = item.phone
            findViewById<CheckBox>(R.id.cb_select_team).isChecked = item.isChecked
            helper.itemView.setOnClickListener {
                // The position is read at tap time, not at bind time.
                mListener?.onTeamItemChecked(item, helper.adapterPosition)
            }
        }
    }


    private var mListener: OnTeamItemClickListener? = null
    private var mIsNeedDiv: Boolean = false

    interface OnTeamItemClickListener {
        fun onTeamItemChecked(item: TeamBean, position: Int)
    }

    fun setOnTeamItemClickListener(listener: OnTeamItemClickListener) {
        this.mListener = listener
    }

    fun needHeightDivider(need: Boolean){
        mIsNeedDiv = need
    }
}
