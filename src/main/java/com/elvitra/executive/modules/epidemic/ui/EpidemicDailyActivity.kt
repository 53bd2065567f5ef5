/*
 * Builds the daily epidemic-report screen, which opens two sub-forms and submits the report for
 * the current task. initView wires the click handlers and registers the observer on
 * postEpidemicDailyResult, so every submission made later is answered through it. Both sub-forms
 * are started for a result and receive the same "formKey" extra. Submitting shows a loading
 * indicator, which the observer hides; on success it returns RESULT_OK to the caller and closes
 * the screen.
 */
package com.elvitra.executive.modules.epidemic.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.syvara.core.app.base.BaseToolBarActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModel
import com.elvitra.executive.modules.epidemic.model.EpidemicViewModelFactory

import kotlinx.android.synthetic.main.activity_epidemic_daily.*

import org.jetbrains.anko.startActivityForResult

/**
 * @desc 疫情防控-日报
 */
class EpidemicDailyActivity : BaseToolBarActivity(), View.OnClickListener {

    /**
     * Read lazily from the launching intent's "key" extra; it may be null and is passed to
     * postEpidemicDaily unchanged.
     */
    private val mTaskKey by lazy { intent.getStringExtra("key") }

    /**
     * Lazily read "formKey" extra, forwarded as-is to both sub-form screens.
     */
    private val mFormKey by lazy { intent.getStringExtra("formKey") }

    /**
     * The view model comes from ViewModelProviders scoped to this activity, so it is kept across
     * configuration changes.
     */
    private val mEpidemicViewModel by lazy { ViewModelProviders.of(this, EpidemicViewModelFactory()).get(EpidemicViewModel::class.java) }

    override fun getLayoutId(): Int = R.layout.activity_epidemic_daily

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar(R.string.epidemic_daily)
        toolbarDividerShow(true)
        cl_employee_prevention.setOnClickListener(this)
        cl_key_area_elimination.setOnClickListener(this)
        tv_submit_ed.setOnClickListener(this)
        subscribeUI()
    }

    private fun subscribeUI() {
        mEpidemicViewModel.postEpidemicDailyResult.observe(this, Observer { data ->
            hideLoading()
            // A null result only hides the loading indicator and shows no message.
            if (null != data) {
                Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show()
                // Only success closes the screen; on failure the toast shows the message and the
                // form stays open so the user can submit again.
                if (data.isSuccess) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // The clicked view is matched by equality against the synthetic view references.
        when (v) {
            cl_employee_prevention -> {
                startActivityForResult<EmployeeProtectionActivity>(EMPLOYEE_PROTECTION,
                        "formKey" to mFormKey)
            }
            cl_key_area_elimination -> {
                startActivityForResult<KeyAreaEliminationActivity>(KEY_AREA_PROTECTION,
                        "formKey" to mFormKey)
            }
            tv_submit_ed -> {
                submitEpidemicDaily()
            }
        }
    }

    private fun submitEpidemicDaily() {
        // The indicator stays visible until the postEpidemicDailyResult observer receives a value.
        showLoading(null)
        mEpidemicViewModel.postEpidemicDaily(mTaskKey)
    }

    companion object {
        /**
         * Request codes passed to startActivityForResult for the two sub-forms.
         */
        const val EMPLOYEE_PROTECTION = 3
        const val KEY_AREA_PROTECTION = 4
    }

}
