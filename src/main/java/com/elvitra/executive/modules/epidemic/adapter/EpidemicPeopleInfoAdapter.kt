/*
 * Binds one person record into a list row. It sets the name's top margin by the row's position,
 * hides the divider on the last row, fills the person fields, and picks the type labels from
 * userType. Row taps go to a listener set through setOnEpidemicPeopleItemClickListener; until one
 * is set, taps do nothing.
 */
package com.elvitra.executive.modules.epidemic.adapter

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.epidemic.EpidemicPeopleInfoVO

import kotlinx.android.synthetic.main.item_epidemic_people_info.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class EpidemicPeopleInfoAdapter(layoutId: Int, data: List<EpidemicPeopleInfoVO>) :
    BaseQuickAdapter<EpidemicPeopleInfoVO, BaseViewHolder>(layoutId, data) {

    override fun convert(holder: BaseViewHolder, item: EpidemicPeopleInfoVO) {
        with(holder.itemView) {
            (tv_e_people_name.layoutParams as ConstraintLayout.LayoutParams).apply {
                // The first row gets a fixed top margin of -10 pixels, pulling the name upward.
                // Every other row gets dp_16 converted to whole pixels.
                if (holder.adapterPosition != 0) {
                    topMargin = resources.getDimension(R.dimen.dp_16).toInt()
                } else {
                    topMargin = -10
                }
                // Writing the params back to the view makes the new margin take effect.
                tv_e_people_name.layoutParams = this
            }
            // The divider is made INVISIBLE, not GONE, so the last row keeps the divider's space.
            v_people_divider.visibility =
                if (holder.adapterPosition == data.lastIndex) View.INVISIBLE else View.VISIBLE
            tv_e_people_name.text = item.userName
            tv_e_people_phone.text = item.phone
            tv_e_people_gender.text = item.sexName
            tv_e_people_old.text = "${item.age}岁"
            tv_resident_room_num.text = item.address
            // Type 0 shows the member type and hides the position. Type 1 shows the employee type
            // and position. Any other value leaves both views as a recycled row last set them.
            when (item.userType) {
                0 -> {
                    tv_people_type.text = item.memberTypeName
                    tv_employee_position.visibility = View.GONE
                }
                1 -> {
                    tv_people_type.text = item.employeeTypeName
                    tv_employee_position.text = item.positionTypeName
                    tv_employee_position.visibility = View.VISIBLE
                }
            }
            // The listener is read when the tap happens, so one set after binding still gets the
            // event.
            onClick {
                mListener?.onEpidemicPeopleItemClick(item)
            }
        }
    }

    interface OnEpidemicPeopleItemClickListener {
        fun onEpidemicPeopleItemClick(item: EpidemicPeopleInfoVO)
    }

    private var mListener: OnEpidemicPeopleItemClickListener? = null

    fun setOnEpidemicPeopleItemClickListener(listener: OnEpidemicPeopleItemClickListener) {
        mListener = listener
    }
}
