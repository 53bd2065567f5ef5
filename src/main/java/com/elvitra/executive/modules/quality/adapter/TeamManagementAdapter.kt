/*
 * Binds each team entry to an item_team_management row. It registers the click targets and sets
 * the delete, reject and allocated markers. Then it either hides the member container for
 * team-type entries or fills in phone, name and two tag flow layouts. Each flow layout gets a
 * fresh nested TagAdapter that turns a list of strings into one TextView per tag.
 */
package com.elvitra.executive.modules.quality.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.weight.flowlayout.FlowLayout
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.WorkerManager
import com.elvitra.executive.global.MyApplication
import java.util.ArrayList

class TeamManagementAdapter(val activity: Activity, data: List<WorkerManager.Team>) :
    BaseQuickAdapter<WorkerManager.Team, BaseViewHolder>(R.layout.item_team_management, data) {

    override fun convert(helper: BaseViewHolder, item: WorkerManager.Team) {
        helper.addOnClickListener(R.id.tv_plan_call_down)
        helper.addOnClickListener(R.id.tv_delete)
        helper.addOnClickListener(R.id.cl_container)
        // Delete starts hidden so a recycled row does not keep it. Only "access and consul both
        // true" or a "consul" team type shows it again further down.
        helper.setVisible(R.id.tv_delete, false)
        val tvReject = helper.getView<TextView>(R.id.tv_reject)
        // hasReject is nullable, and null counts as not rejected.
        tvReject.visibility = if (item.hasReject == true) View.VISIBLE else View.GONE
        val groupPositionList = item.groupPositionList
        if (!groupPositionList.isNullOrEmpty()) {
            if (groupPositionList.size > 0) {
                helper.setText(R.id.tv_tab1, groupPositionList[0].positionName)
            }
        }
        val postTypeList = item.postTypeList
        helper.setVisible(R.id.tv_is_allocated, !postTypeList.isNullOrEmpty())
        helper.setVisible(R.id.tv_tab1, !groupPositionList.isNullOrEmpty())

        if (item.access == true && item.consul == true) {
            helper.setVisible(R.id.tv_delete, true)
        }

        // Only "consul" changes anything here. The other listed types and any unmatched value keep
        // whatever delete visibility was set above.
        when (item.teamType) {
            "commander" -> {
            }
            "leader" -> {
            }
            "consul" -> {
                helper.setVisible(R.id.tv_delete, true)

            }
            "charge" -> {
            }
        }


        // When isTeamType is true the whole member container is hidden, and phone, name and tags
        // are not bound at all.
        if (item.isTeamType == true) {
            helper.setVisible(R.id.cl_container, false)
        } else {
            helper.setVisible(R.id.cl_container, true)
            val telView = helper.getView<TextView>(R.id.tv_mobile)
            telView.text = item.workerPhone
            helper.setText(R.id.tv_name, item.userName)

            val flowLayout1 = helper.getView<FlowLayout>(R.id.flow_layout1)

            val flowLayout2 = helper.getView<FlowLayout>(R.id.flow_layout2)
            // Holds at most the single register-type name, wrapped as a list for TagAdapter.
            val tab1 = ArrayList<String>()
            val workerRegisterTypeName = item.workerRegisterTypeName
            if (workerRegisterTypeName.isNullOrEmpty()) {
                flowLayout1.visibility = View.GONE
            } else {
                flowLayout1.visibility = View.VISIBLE
                tab1.add(workerRegisterTypeName)
                flowLayout1.adapter = TagAdapter(MyApplication.context, tab1, R.layout.item_home_page_tag)
            }

            val categoryList = item.categoryList
            if (categoryList.isNullOrEmpty()) {
                flowLayout2.visibility = View.GONE
            } else {
                flowLayout2.visibility = View.VISIBLE
                // The category strings are passed as they are, one tag per entry.
                flowLayout2.adapter = TagAdapter(MyApplication.context, categoryList, R.layout.item_team_manager_orgin_tag)
            }

        }
    }


    /**
     * getCount reports 0 when tags is null. getView ignores convertView and inflates a new view
     * each time, so the root of the given layout must be a TextView or the cast fails.
     */
    class TagAdapter(val context: Context, val tags: List<String>?, val layout: Int) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val tvTag =
                View.inflate(context, layout, null) as TextView
            tvTag.text = tags!![position]
            return tvTag
        }

        override fun getItem(position: Int): Any {
            return tags!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return tags?.size ?: 0
        }

    }


}
