/*
 * Shows the basic epidemic situation for one task and lets the user confirm health data or submit
 * it. Each onResume reloads the statistics through the view model for the "key" extra. The
 * epidemicDataLiveData observer fills in the date and rebuilds two five-column grids, one for
 * residents and one for employees. The two confirm buttons open PeopleHealthInfoActivity with the
 * same task key and a user_type of 0 for residents or 1 for employees. Because data is reloaded in
 * onResume, returning from that screen refreshes the grids. Submitting reports its outcome through
 * submitEpidemicDataResult; on success the screen returns RESULT_OK and closes.
 */
package com.elvitra.executive.modules.epidemic.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.syvara.core.app.base.BaseToolBarActivity
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.epidemic.EpidemicDataVO
import com.elvitra.executive.modules.epidemic.adapter.EpidemicDataAdapter
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModel
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModelFactory

import kotlinx.android.synthetic.main.activity_epidemic_info.*

import org.jetbrains.anko.startActivityForResult

/**
 * @desc 疫情防控_基本情况
 */
class EpidemicInfoActivity : BaseToolBarActivity(), View.OnClickListener {

    private val mEpidemicViewModel by lazy { ViewModelProviders.of(this, EpidemicViewModelFactory()).get(EpidemicViewModel::class.java) }

    /**
     * May be null: getEpidemicData checks it, while postEpidemicData passes it to the view model
     * as-is.
     */
    private val mTaskKey by lazy { intent.getStringExtra("key") }

    override fun getLayoutId(): Int = R.layout.activity_epidemic_info

    /**
     * Loading here instead of only once at creation means the statistics are fetched again each
     * time the user comes back to this screen.
     */
    override fun onResume() {
        super.onResume()
        getEpidemicData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(R.string.epidemic_info)
        toolbarDividerShow(true)
        // Both grids use five columns per row.
        rv_resident_data.layoutManager = GridLayoutManager(mContext, 5)
        rv_employee_data.layoutManager = GridLayoutManager(mContext, 5)
        subscribeUI()
        fl_resident_confirm.setOnClickListener(this)
        fl_employee_confirm.setOnClickListener(this)
        tv_submit_ei.setOnClickListener(this)
    }

    private fun subscribeUI() {
        // Each emission hides the loading indicator; a null value leaves the grids as they were.
        mEpidemicViewModel.epidemicDataLiveData.observe(this, Observer { data ->
            hideLoading()
            if (null != data) {
                setEpidemicData(data)
            }
        })
        mEpidemicViewModel.submitEpidemicDataResult.observe(this, Observer { data ->
            hideLoading()
            if (null != data) {
                Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show()
                // Only a successful submission closes the screen with RESULT_OK; otherwise the
                // toast is the only feedback.
                if (data.isSuccess) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    /**
     * New adapters replace the old ones on every load, so each reload rebuilds both grids from
     * memberStats and employeeStats.
     */
    private fun setEpidemicData(data: EpidemicDataVO?) {
        data?.let {
            tv_epidemic_date.text = data.taskDate
            rv_resident_data.adapter = EpidemicDataAdapter(R.layout.item_epidemic_data, data.memberStats)
            rv_employee_data.adapter = EpidemicDataAdapter(R.layout.item_epidemic_data, data.employeeStats)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            fl_resident_confirm -> {
                // user_type 0 selects residents; the employee button below sends 1 with the same
                // task key.
                startActivityForResult<PeopleHealthInfoActivity>(RESIDENT_REQUEST_CODE,
                        "key" to mTaskKey, "user_type" to 0)
            }
            fl_employee_confirm -> {
                startActivityForResult<PeopleHealthInfoActivity>(EMPLOYEE_REQUEST_CODE,
                        "key" to mTaskKey, "user_type" to 1)
            }
            tv_submit_ei -> {
                postEpidemicData()
            }
        }
    }

    private fun getEpidemicData() {
        showLoading(null)
        // With no task key, no request is made and a toast reports the null key.
        mTaskKey?.let {
            mEpidemicViewModel.getEpidemicData(mapOf("taskKey" to it))
        } ?: Toast.makeText(this, "mTaskKey = null", Toast.LENGTH_SHORT).show()
    }

    private fun postEpidemicData() {
        showLoading(null)
        mEpidemicViewModel.postEpidemicData(mTaskKey)
    }

    companion object {
        /**
         * Request codes for the resident and employee confirmation screens.
         */
        const val RESIDENT_REQUEST_CODE = 0
        const val EMPLOYEE_REQUEST_CODE = 1
    }

}
