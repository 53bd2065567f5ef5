/*
 * Binds one area row of a category: its region text and, in edit mode only, a checkbox that shows
 * whether the area is in selectData. In edit mode, a tap on the row or on the checkbox toggles
 * that selection and then forwards the position to the item click listener set by JobAreaAdapter.
 */
package com.elvitra.executive.modules.job.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.job.model.response.PostAreaVO

import org.jetbrains.anko.sdk27.coroutines.onClick

class JobTypeAdapter(data: List<PostAreaVO> ) : BaseQuickAdapter<PostAreaVO, BaseViewHolder>(R.layout.item_job_type, data) {

    private var isEdit=false

    var selectData= mutableListOf<PostAreaVO>()


    override fun convert(helper: BaseViewHolder, item: PostAreaVO) {
        helper.setIsRecyclable(false)
        helper.itemView.findViewById<TextView>(R.id.tv_area).text=item.region
        if (isEdit){
            helper.itemView.findViewById<CheckBox>(R.id.ck_area).visibility=View.VISIBLE
            // The checked state comes from membership in selectData, matched by PostAreaVO
            // equality.
            helper.itemView.findViewById<CheckBox>(R.id.ck_area).isChecked=selectData.contains(item)

        }else{
            helper.itemView.findViewById<CheckBox>(R.id.ck_area).visibility=View.GONE
        }

        if (isEdit){
            helper.itemView.onClick {
                // remove returns false when the item is absent, so the first tap adds it and a
                // second tap removes it. The selection is updated before the listener is called.
                if(!selectData.remove(item)){
                    selectData.add(item)
                }
                helper.itemView.findViewById<CheckBox>(R.id.ck_area).isChecked=selectData.contains(item)
                onItemClickListener.onItemClick(this@JobTypeAdapter,helper.itemView, helper.adapterPosition)
            }

            // The checkbox handles its own clicks, so it needs the same handler as the row.
            // isChecked is then reset from selectData so the box matches the selection.
            helper.itemView.findViewById<CheckBox>(R.id.ck_area).setOnClickListener {
                if(!selectData.remove(item)){
                    selectData.add(item)
                }
                helper.itemView.findViewById<CheckBox>(R.id.ck_area).isChecked=selectData.contains(item)
                onItemClickListener.onItemClick(this@JobTypeAdapter,helper.itemView, helper.adapterPosition)
            }
        }

    }

    fun setEdit(editType: Boolean){
        isEdit=editType
    }

}
