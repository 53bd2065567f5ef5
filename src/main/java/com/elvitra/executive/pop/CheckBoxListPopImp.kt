/*
 * Shows a bottom popup of job items with checkboxes and reports the checked keys and names to a
 * listener as two comma-joined strings. setDataList fills the list and wires the cancel and
 * confirm buttons on the inflated layout. The adapter holds a copied list of the same item
 * objects. Because of this, confirm can read each item's isCheck flag from the original list.
 */
package com.elvitra.executive.pop

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvitra.executive.R
import com.elvitra.executive.base.BasePop
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.pop.adapter.PopCheckListAdapter
import org.jetbrains.anko.sdk27.coroutines.onClick

class CheckBoxListPopImp(activity: Activity) : BasePop(activity, R.layout.pop_check_box_list) {
    private var mActivity:Activity = activity
    var mOnPositionListener : OnPositionListener?=null
    fun setDataList(list: List<JobBean>):BasePop{
        initializeView(list)
        return this
    }

    private fun initializeView(list: List<JobBean>) {
        val layoutView = this.layoutView
        val recyclerView = layoutView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        val adapter = PopCheckListAdapter(R.layout.item_pop_check_list, list.toMutableList())
        recyclerView.adapter = adapter
        val tvCancel = layoutView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.onClick {
            popDismiss()
        }
        val tvConfirm = layoutView.findViewById<TextView>(R.id.tvConfirm)
        tvConfirm.onClick {
            // Example: checked items with keys 3 and 7 and names A and B give "3,7" and "A,B".
            // With nothing checked, both strings stay empty.
            val selectKey = StringBuilder()
            val selectName = StringBuilder()
            list.forEach {
                if (it.isCheck){
                    selectKey.append(it.key).append(",")
                    selectName.append(it.jobName).append(",")
                }
            }
            // drop the trailing separator
            if (selectKey.isNotEmpty()){
                // Both builders gain exactly one comma per checked item at the same time. So a
                // single emptiness check on the key builder safely trims the name builder too.
                selectKey.deleteCharAt(selectKey.length - 1)
                selectName.deleteCharAt(selectName.length - 1)
            }
            mOnPositionListener?.onConfirm(selectKey.toString(),selectName.toString())
            // The listener is called before the popup closes, even when both strings are empty.
            popDismiss()
        }
    }

    override fun setStyle(): Int  = R.style.PopupBottomTranslate

    interface OnPositionListener{
        /**
         * The nth comma-separated key belongs to the nth name, since both are appended together in
         * list order.
         */
        fun onConfirm(key: String, name: String)
    }

}
