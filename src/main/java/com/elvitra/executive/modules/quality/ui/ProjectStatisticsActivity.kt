/*
 * Shows a project statistics screen and opens one web page per statistic category. The header
 * title is the caller's "title" extra followed by a fixed suffix. Each clickable entry launches
 * CommonWebActivity with a "url" extra built as a category base constant from UrlConstants plus
 * "/" plus unitKey, so every page is scoped to the same unit passed in by the caller.
 */
package com.elvitra.executive.modules.quality.ui

import android.os.Bundle

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.modules.web.CommonWebActivity

import kotlinx.android.synthetic.main.activity_project_statistics.*
import org.jetbrains.anko.startActivity

class ProjectStatisticsActivity : BaseActivity() {

    /**
     * Read lazily on the first click rather than at creation; a missing extra becomes an empty
     * string, so the built address then ends in a bare "/".
     */
    private val unitKey by lazy { intent.getStringExtra("unitKey") ?: "" }

    override fun getLayoutId(): Int {
        return R.layout.activity_project_statistics
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing "title" extra leaves only the suffix as the title.
        header.setTitleText((intent.getStringExtra("title") ?: "") + "项目统计")
        // Runs once per initView; the listeners only build addresses when clicked, so they pick up
        // unitKey at that moment.
        initListener()
    }

    private fun initListener() {
        tv_attendance.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_ATTENDANCE + "/" + unitKey)
        }
        tv_inspection.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_INSPECTION + "/" + unitKey)
        }
        tv_property_fee.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_PROPERTY_FEE + "/" + unitKey)
        }
        tv_gate_keeper.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_GATE_KEEPER + "/" + unitKey)
        }
        tv_patrol.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_PATROL + "/" + unitKey)
        }
        tv_cleaning.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_CLEANING + "/" + unitKey)
        }
        tv_distribute_leaflets.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_DISTRIBUTE_LEAFLETS + "/" + unitKey)
        }
        tv_equipment.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_EQUIPMENT + "/" + unitKey)
        }
        tv_hydroelectric_gas.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_CONFIGURATION_HYDROELECTRIC_GAS + "/" + unitKey)
        }
        // Unlike the entries above, this one uses the work order base rather than an
        // H5_CONFIGURATION_ constant, but appends unitKey the same way.
        tv_work_order.setOnClickListener {
            startActivity<CommonWebActivity>("url" to UrlConstants.H5_WORK_ORDER + "/" + unitKey)
        }

    }
}
