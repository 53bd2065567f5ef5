/*
 * Builds a bottom popup that lists area items with checkboxes and hands the checked items back to
 * a listener. setDataList fills the list and wires the cancel and confirm buttons on the inflated
 * layout. The adapter gets a copied list that holds the same item objects. So the selected flag
 * read at confirm is the one the adapter's items carry.
 */
package com.elvitra.executive.pop

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.base.BasePop
import com.elvitra.executive.data.bean.quality.AreaConsulListVO
import com.elvitra.executive.pop.adapter.ConsulAreaPopCheckListAdapter
import org.jetbrains.anko.sdk27.coroutines.onClick

class CheckBoxConsulAreaListPopImp(activity: Activity) : BasePop(activity, R.layout.pop_check_box_list) {
    private var mActivity:Activity = activity
    var mOnPositionListener : OnPositionListener?=null
    /**
     * Returns this popup so calls can be chained. Calling it again builds a new adapter and
     * replaces the click handlers on the same views.
     */
    fun setDataList(list: List<AreaConsulListVO>):BasePop{
        initializeView(list)
        return this
    }

    private fun initializeView(list: List<AreaConsulListVO>) {
        val layoutView = this.layoutView
        val recyclerView = layoutView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        val adapter = ConsulAreaPopCheckListAdapter(R.layout.item_pop_check_list, list.toMutableList())
        recyclerView.adapter = adapter
        val tvCancel = layoutView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.onClick {
            popDismiss()
        }
        val tvConfirm = layoutView.findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.onClick {
            // Items are collected in list order, and only those whose selected flag is true are
            // kept.
            val selectList = ArrayList<AreaConsulListVO>()
            list.forEach {
                if (it.selected){
                    selectList.add(it)
                }
            }
            // An empty list is still passed when nothing is checked. Unlike cancel, confirm leaves
            // the popup open, so the caller must dismiss it if needed.
            mOnPositionListener?.onConfirm(selectList)
        }
    }

    override fun setStyle(): Int  = R.style.PopupBottomTranslate

    interface OnPositionListener{
        fun onConfirm(selectList: List<AreaConsulListVO>)
    }

}
