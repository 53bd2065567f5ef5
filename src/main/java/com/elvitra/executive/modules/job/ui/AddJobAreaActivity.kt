/*
 * Lets the user add a responsibility area, or edit and delete an existing one, with the mode taken
 * from intent extras. In edit mode the area details are fetched first. They fill primaryKey, the
 * name field and gridData, which later feed both the save call and the grid-picker URL. Grids are
 * chosen in a web activity started for a result, and onActivityResult replaces gridData. Save,
 * find and delete each report through their own LiveData on the shared JobViewModel. A successful
 * save or delete posts a refresh event and closes the screen.
 */
package com.elvitra.executive.modules.job.ui

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.modules.job.model.JobViewModel
import com.elvitra.executive.modules.job.model.JobViewModelFactory
import com.elvitra.executive.modules.web.CommonWebActivity
import com.fennolia.base.global.Constants

import kotlinx.android.synthetic.main.activity_job_area_add.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

/**
 * 类描述：  添加或编辑职责区域
 * **/
class AddJobAreaActivity : BaseActivity() {
    companion object {
        const val EDIT_TYPE = "EDIT_TYPE"  // 是否是编辑，编辑赋值true
        const val JOB_NAME = "JOB_NAME"   // 大数标题
        const val JOB_POSTKEY = "JOB_POSTKEY"   // 岗位主键
        const val JOB_POSTTYPEKEY = "JOB_POSTTYPEKEY"  // 大数主键
        const val JOB_REGION = "JOB_REGION"  // 职责区域主键
        const val REQUEST_CODE = 888   // 请求code
        const val RESULT_CODE = 999    // 接收code
    }
    private var isEdit = false
    private var jobName = ""
    private var postKey = ""
    private var postTypeKey = ""
    private var regionId = ""
    /**
     * Selected grid ids. Saving is blocked while this is empty, so it must be filled by the detail
     * lookup or the picker.
     */
    private var gridData = listOf<String>()
    /**
     * Set only by the detail lookup, so it stays empty when adding.
     */
    private var primaryKey = ""
    /**
     * Created on first use with this activity as owner, so the click handlers and observers below
     * share one instance.
     */
    private val jobViewModel by lazy {
        ViewModelProviders.of(this@AddJobAreaActivity, JobViewModelFactory()).get(JobViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        isEdit = intent.getBooleanExtra(EDIT_TYPE, false)
        jobName = intent.getStringExtra(JOB_NAME) ?: ""
        postKey = intent.getStringExtra(JOB_POSTKEY) ?: ""
        postTypeKey = intent.getStringExtra(JOB_POSTTYPEKEY) ?: ""
        regionId = intent.getStringExtra(JOB_REGION) ?: ""
        // Edit mode turns the left button into delete and starts the detail lookup. Add mode makes
        // it a cancel that only finishes.
        if (isEdit) {
            tv_delete.text = "删除"
            header.setTitleText("编辑责任区域")
            /**查询职责区域详情**/
            jobViewModel.postJobFindArea(regionId)
        } else {
            tv_delete.text = "取消"
            header.setTitleText("添加责任区域")
        }
        tv_job_type.text = jobName

        tv_delete.setOnClickListener {
            // Deletes just this area, wrapped in a one-element list.
            if (isEdit) jobViewModel.postJobDeleteArea(mutableListOf(regionId))
            else finish()
        }
        tv_confirm.setOnClickListener {
            val areaName = rv_job_are_name.text.toString()
            // Checks the name before the grids, so only one toast shows at a time. The region id
            // is sent only when editing, and an empty one otherwise.
            when {
                areaName.isEmpty() -> toast("请填写区域名称")
                gridData.isEmpty() -> toast("请选择责任网格")
                else -> jobViewModel.postJobEditArea(if (isEdit) regionId else "", primaryKey, gridData, postKey, postTypeKey, rv_job_are_name.text.toString())
            }
        }
        tv_select_co.setOnClickListener {
            try {
                // Puts the current keys in the URL and the ids already chosen as JSON under
                // "params", so the picker receives the current selection.
                startActivityForResult<CommonWebActivity>(REQUEST_CODE,
                        "url" to UrlConstants.CHOOSE_GRIDG + "?postKey=" + postKey + "&projectKey=" + SPUtils.getInstance().getString("unitKey", "") + "&regionId=" + regionId + "&primaryKey=" + primaryKey,
                        "params" to JsonUtils.parseMapToJson(mapOf("params" to gridData)))
            } catch (e: Exception) {
            }
        }
        jobViewModel.postJobEditAreaResult.observe(this, Observer {
            // Null results are ignored. Failed results leave the screen open with no message.
            when (it == null) {
                true -> return@Observer
                false -> {
                    if (it.isSuccess()) {
                        // Save and delete both post event code JOB_REFRESH with an empty payload,
                        // so one subscriber can react to either.
                        RxBus.getDefault().post(Event("", Constants.JOB_REFRESH))
                        toast(it.message)
                        finish()
                    }
                }
            }
        })
        jobViewModel.postJobFindAreaResult.observe(this, Observer {
            when (it == null) {
                true -> return@Observer
                false -> {
                    if (it.isSuccess()) {
                        // Overwrites the name, label and gridData. For example, 4 returned ids
                        // show 已关联4个.
                        primaryKey = it.data.primaryKey
                        rv_job_are_name.setText(it.data.region)
                        tv_select_co.text = "已关联${it.data.gridIdList.size}个"
                        gridData = it.data.gridIdList
                    }
                }
            }
        })
        jobViewModel.postJobDeleteAreaResult.observe(this, Observer {
            // Runs before the null check, so any delete result hides the loading state.
            hideLoading()
            when (it == null) {
                true -> return@Observer
                false -> {
                    if (it.isSuccess()) {
                        // Posts the same event as a successful save.
                        RxBus.getDefault().post(Event("", Constants.JOB_REFRESH))
                        toast(it.message)
                        finish()
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_job_area_add

    /**   选择网格**/
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Accepts only RESULT_CODE for REQUEST_CODE. Any other result leaves gridData unchanged.
        if (resultCode == RESULT_CODE && requestCode == REQUEST_CODE) {
            gridData = data?.getStringArrayListExtra("data")!!
            tv_select_co.text = "已关联${gridData.size}个"
        }
    }
}
