/*
 * Shows each HousePageVO as a row headed by its community, building, unit and house names joined
 * together. Under that heading, one inflated sub-view is added per household member. Each sub-view
 * carries the member's name, a green tag when isValidate is true and a blue role tag for three
 * known member types. A click anywhere on the row hands the whole house item to the single
 * registered listener.
 */
package com.elvitra.executive.modules.matter.ui.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.response.HousePageVO

class HouseListAdapter : BaseQuickAdapter<HousePageVO, BaseViewHolder>(null) {
    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null
    init {
        multiTypeDelegate = object : MultiTypeDelegate<HousePageVO>() {
            override fun getItemType(entity: HousePageVO) =0
        }
        multiTypeDelegate.registerItemType(0, R.layout.item_room_list)
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: HousePageVO)
    }

    override fun convert(helper: BaseViewHolder?, item: HousePageVO) {
        helper?.itemView?.apply {
          findViewById<TextView>(R.id.tv_rows).text = item.communityName + item.buildingName + item.unitName + item.houseName
          // Cleared before members are added; otherwise a reused row would keep the previous
          // house's member views alongside the new ones.
          findViewById<LinearLayout>(R.id.ll_member).removeAllViews()
            // A null houseListItem adds nothing, which leaves the member container empty.
            item.houseListItem?.forEach {
                val subItem = LayoutInflater.from(context).inflate(R.layout.subitem_room_list, null)
                subItem.findViewById<TextView>(R.id.tv_user_name).text = it.userName
                // The red tag is hidden here and never shown again. The green one is reset here
                // and then decided by isValidate below.
                subItem.findViewById<TextView>(R.id.tv_tags_green).visibility = View.GONE
                subItem.findViewById<TextView>(R.id.tv_tags_red).visibility = View.GONE
                // Only an explicit true shows the green tag, while false or null keeps it hidden.
                if (it.isValidate == true) {
                    subItem.findViewById<TextView>(R.id.tv_tags_green).visibility =
                        View.VISIBLE
                }else{
                    subItem.findViewById<TextView>(R.id.tv_tags_green).visibility =
                        View.GONE
                }
                // The three memberType values proprietor, family and tenant each get their own
                // label text on the blue tag, and any other value hides it.
                if (it.memberType.equals("proprietor")){
                    subItem.findViewById<TextView>(R.id.tv_tags_blue).text = "业主"
                    subItem.findViewById<TextView>(R.id.tv_tags_blue).visibility =
                        View.VISIBLE
                }else if(it.memberType.equals("family")){
                    subItem.findViewById<TextView>(R.id.tv_tags_blue).text = "家属"
                    subItem.findViewById<TextView>(R.id.tv_tags_blue).visibility =
                        View.VISIBLE
                }else if(it.memberType.equals("tenant")){
                    subItem.findViewById<TextView>(R.id.tv_tags_blue).text = "租户"
                    subItem.findViewById<TextView>(R.id.tv_tags_blue).visibility =
                        View.VISIBLE
                }else{
                    subItem.findViewById<TextView>(R.id.tv_tags_blue).visibility =
                        View.GONE
                }
              // Added in list order, so members appear in the order that houseListItem gives them.
              findViewById<LinearLayout>(R.id.ll_member).addView(subItem)
            }

            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }


    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        mWorkOrderListener = listener
    }
}
