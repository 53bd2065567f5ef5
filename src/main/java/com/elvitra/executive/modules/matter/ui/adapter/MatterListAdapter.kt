/*
 * Renders a list of matter entries, each showing an icon chosen by its code and its name, and
 * forwards row taps to an optional listener. The constructor passes no layout, so rows get their
 * layout from a multi-type delegate that maps every item to type 0, registered to
 * item_matter_list.
 */
package com.elvitra.executive.modules.matter.ui.adapter

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.adapter.delegate.MultiTypeDelegate
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.response.MatterTagsVO
import kotlinx.android.synthetic.main.item_matter_list.view.*

class MatterListAdapter : BaseQuickAdapter<MatterTagsVO, BaseViewHolder>(null) {

    private var mWorkOrderListener: OnWorkOrderItemClickListener? = null

    init {
        // getItemType returns 0 for every entity, so all rows share the single layout registered
        // on the next statement.
        multiTypeDelegate = object : MultiTypeDelegate<MatterTagsVO>() {
            override fun getItemType(entity: MatterTagsVO): Int {
                return 0
            }

        }
        // The delegate was assigned just above, so the non-null assertion holds when registering
        // the layout.
        multiTypeDelegate!!.registerItemType(0,R.layout.item_matter_list)
    }

    // If the holder is null, the safe call skips binding entirely.
    override fun convert(helper: BaseViewHolder?, item: MatterTagsVO) {
        helper?.itemView?.run {
            // icon by matter code, default icon for unknown or missing codes
            when (item.code) {
                "house_customer_research" -> {
                    iv_home_logo.setImageResource(R.drawable.ic_house_customer_research)
                }
                "house_customer_info" -> {
                    iv_home_logo.setImageResource(R.drawable.ic_house_customer_info)
                }
                "service_center_daily" -> {
                    iv_home_logo.setImageResource(R.drawable.ic_service_center_daily)
                }
                "waste_daily" -> {
                    iv_home_logo.setImageResource(R.drawable.ic_waste_daily)
                }
                "community_volunteer" -> {
                    iv_home_logo.setImageResource(R.drawable.ic_community_volunteer)
                }
                "topic_export" -> {

                    iv_home_logo.setImageResource(R.drawable.ic_topic_export)
                }
                else -> {
                    // Covers a null code as well as any string not matched above.
                    iv_home_logo.setImageResource(R.drawable.ic_matter_list_defualt)
                }
            }

            tv_title.text = item.name
            // The listener is read when the tap happens, so one registered after binding still
            // receives taps; with none registered, taps do nothing.
            setOnClickListener {
                mWorkOrderListener?.onWorkOrderItemClick(item)
            }
        }
    }

    fun setOnWorkOrderItemClickListener(listener: OnWorkOrderItemClickListener) {
        this.mWorkOrderListener = listener
    }

    interface OnWorkOrderItemClickListener {
        fun onWorkOrderItemClick(item: MatterTagsVO)
    }
}
