/*
 * Binds each job category row: its name, an add button that opens AddJobAreaActivity, and a
 * nested, non-scrolling list of the category's areas drawn by JobTypeAdapter. The current mode and
 * selection are passed into the nested adapter each time a row binds. In edit mode, taps on areas
 * toggle the shared selection; otherwise they open the tapped area for editing.
 */
package com.elvitra.executive.modules.job.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.elvitra.executive.R
import com.elvitra.executive.modules.job.model.response.JobTypeVo
import com.elvitra.executive.modules.job.model.response.PostAreaVO
import com.elvitra.executive.modules.job.ui.AddJobAreaActivity

import org.jetbrains.anko.startActivity

class JobAreaAdapter(data: List<JobTypeVo> ) : BaseQuickAdapter<JobTypeVo, BaseViewHolder>(R.layout.item_job_area, data) {


    /**
     * This is read only when a row binds, so a change made through setEdit shows only after the
     * rows are rebound.
     */
    private var isEdit=false

    var selectData= mutableListOf<PostAreaVO>()
    var selectIdData= mutableListOf<String>()

    override fun convert(helper: BaseViewHolder, item: JobTypeVo?) {
        helper.setIsRecyclable(false)
        helper.setText(R.id.tv_job_type,item?.lineJobCategoryVo?.name)

        helper.setOnClickListener(R.id.tv_job_add) {
            //加号新增区域
            mContext.startActivity<AddJobAreaActivity>(
                "JOB_NAME" to item?.lineJobCategoryVo?.name,
                "JOB_POSTKEY" to item?.lineJobCategoryVo?.postKey,
                "JOB_POSTTYPEKEY" to item?.lineJobCategoryVo?.postTypeKey,
                "JOB_REGION" to ""
            )
        }

        // Each bind creates a fresh nested adapter that gets a copy of selectData. The inner and
        // outer lists are then separate lists, and each tap toggles both of them.
        var jobTypeAdapter= JobTypeAdapter(emptyList())
        // A rebound row starts from the areas already selected.
        jobTypeAdapter.selectData.addAll(selectData)
        helper.itemView.findViewById<RecyclerView>(R.id.rv_job_are).layoutManager=object : LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        helper.itemView.findViewById<RecyclerView>(R.id.rv_job_are).adapter=jobTypeAdapter
        // The mode is set before the data, so the area rows bind with their checkboxes shown or
        // hidden for the current mode.
        jobTypeAdapter.setEdit(isEdit)
        jobTypeAdapter.setNewData(item?.postAreaVOList)
        jobTypeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (isEdit){
                   // remove returns false for an unselected area, which is then added together
                   // with its id; otherwise only the id is dropped. One tap puts an area in both
                   // lists, and a second tap clears it from both.
                   if (!selectData.remove(jobTypeAdapter.data?.get(position))){
                       selectData.add(jobTypeAdapter.data[position])
                       selectIdData.add(jobTypeAdapter.data[position].id)
                   }else{
                       selectIdData.remove(jobTypeAdapter.data[position].id)
                   }
                }else{
                    // This opens the same screen as the add button, but with EDIT_TYPE set and the
                    // tapped area's id (or an empty string) as JOB_REGION.
                    mContext.startActivity<AddJobAreaActivity>(
                        "EDIT_TYPE" to true,
                        "JOB_NAME" to item?.lineJobCategoryVo?.name,
                        "JOB_POSTKEY" to item?.lineJobCategoryVo?.postKey,
                        "JOB_POSTTYPEKEY" to item?.lineJobCategoryVo?.postTypeKey,
                        "JOB_REGION" to (jobTypeAdapter.data?.get(position)?.id ?: ""))
                }
            }
        })

    }

    fun setEdit(editType: Boolean){
        isEdit=editType
    }

}
