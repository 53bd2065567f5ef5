/*
 * Renders each case as a row showing its case name and a nested list of its people. Each bind
 * builds an EpidemicPeopleInfoAdapter over the case's people and attaches it to the row's inner
 * list. Taps on a person pass through that inner adapter's listener up to this adapter's own
 * listener, so callers register only here.
 */
package com.elvitra.executive.modules.epidemic.adapter

import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.weight.BaseRecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.epidemic.EpidemicPeopleCaseVO
import com.elvitra.executive.data.bean.epidemic.EpidemicPeopleInfoVO

class PeopleHealthAdapter(
    layoutId: Int,
    data: List<EpidemicPeopleCaseVO>
) :
    BaseQuickAdapter<EpidemicPeopleCaseVO, BaseViewHolder>(layoutId, data) {

    override fun convert(holder: BaseViewHolder, item: EpidemicPeopleCaseVO) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.tv_epidemic_num).text = item.caseName
            // A fresh inner adapter is created on every bind, so a recycled row never keeps
            // another case's people.
            val peopleInfoAdapter =
                EpidemicPeopleInfoAdapter(R.layout.item_epidemic_people_info, item.peopleInfo)
            peopleInfoAdapter.setOnEpidemicPeopleItemClickListener(object :
                EpidemicPeopleInfoAdapter.OnEpidemicPeopleItemClickListener {
                // This item is the tapped person, not the case bound above. It is passed on
                // unchanged.
                override fun onEpidemicPeopleItemClick(item: EpidemicPeopleInfoVO) {
                    mListener?.onPeopleHealthItemClick(item)
                }
            })
            findViewById<BaseRecyclerView>(R.id.rv_people_info).adapter = peopleInfoAdapter
        }
    }


    interface OnPeopleHealthItemClickListener {
        fun onPeopleHealthItemClick(item: EpidemicPeopleInfoVO)
    }

    /**
     * Stays null until the setter is called, and taps are dropped until then.
     */
    private var mListener: OnPeopleHealthItemClickListener? = null

    fun setOnPeopleHealthItemClickListener(listener: OnPeopleHealthItemClickListener) {
        mListener = listener
    }
}
