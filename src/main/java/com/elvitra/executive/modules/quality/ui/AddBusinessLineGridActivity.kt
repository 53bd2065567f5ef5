/*
 * Collects one or more work-grid descriptions for a maintenance area and submits them in a single
 * request. Callers open it through the companion's start, which passes the area ID and name as
 * extras. initView shows one blank row and adds a footer that appends more rows. The tv_add button
 * checks the input and sends it through the view model. The editGridSettingsLiveData observer then
 * reacts to the result and closes the screen on success.
 */
package com.elvitra.executive.modules.quality.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.data.param.EditGridSettingsParam
import com.elvitra.executive.event.BusinessLineGridCountChangedEvent
import com.elvitra.executive.modules.quality.adapter.AddBusinessLineGridAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.web.WebViewBugUtil
import com.elvitra.executive.util.SharedInfo
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AddBusinessLineGridActivity : BaseActivity() {

    companion object {
        private const val EXTRA_KEY_MAINTENANCE_ID = "maintenanceId"
        private const val EXTRA_KEY_AREA_NAME = "areaName"
        /**
         * When requestCode is null the screen is opened as a plain activity. Otherwise it is
         * opened for a result, so the caller receives RESULT_OK after a successful submit.
         */
        fun start(activity: Activity, requestCode: Int? = null, maintenanceId: String, areaName: String?) {
            if(requestCode==null){
                activity.startActivity<AddBusinessLineGridActivity>(EXTRA_KEY_MAINTENANCE_ID to maintenanceId,
                    EXTRA_KEY_AREA_NAME to areaName)
            }else{
                activity.startActivityForResult<AddBusinessLineGridActivity>(requestCode,
                    EXTRA_KEY_MAINTENANCE_ID to maintenanceId, EXTRA_KEY_AREA_NAME to areaName)
            }

        }
    }
    /**
     * Extras are read lazily, on first access, which happens from initView.
     */
    private val areaName: String? by lazy { intent.getStringExtra(EXTRA_KEY_AREA_NAME) }
    private val maintenanceId: String? by lazy { intent.getStringExtra(EXTRA_KEY_MAINTENANCE_ID) }
    private val adapter: AddBusinessLineGridAdapter by lazy { AddBusinessLineGridAdapter() }
    /**
     * Built with ConfigurationViewModelFactory and scoped to this activity.
     */
    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders.of(
            this, ConfigurationViewModelFactory()
        ).get(ConfigurationViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or empty area ID shows a toast and finishes the activity.
        if (maintenanceId.isNullOrEmpty()) {
            Toast.makeText(this, "片区ID不能为空", Toast.LENGTH_SHORT).show()
            finish()
        }
        WebViewBugUtil.assistActivity(this)
        findViewById<TextView>(R.id.tv_area_name).text = areaName
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this)
        adapter.bindToRecyclerView(findViewById(R.id.recyclerView))
        // Seeding the list with one empty string gives the user a first input row straight away.
        adapter.setNewData(arrayListOf(""))
        val footerView = LayoutInflater.from(this).inflate(R.layout.footer_add_business_line_grid,
            findViewById(R.id.recyclerView), false)
        footerView.setOnClickListener {
            toAddItem()
        }
        adapter.addFooterView(footerView)
        findViewById<TextView>(R.id.tv_add).setOnClickListener { toCommitData() }
        // Loading is hidden for every emitted value. Only true counts as success, which posts the
        // count-changed event, sets RESULT_OK and closes the screen. Any other value leaves the
        // user here to try again.
        viewModel.editGridSettingsLiveData.observe(this, Observer {
            hideLoading()
            if (it == true) {
                Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(BusinessLineGridCountChangedEvent())
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_add_business_line_grid

    private fun toAddItem() {
        // Each new row starts as an empty string, which the submit check rejects until the user
        // fills it in.
        adapter.addData("")
        // After the add, the last index is the new row. For example, three rows give position 2.
        findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(
            adapter.data.size - 1
        )
    }

    private fun toCommitData() {
        if (maintenanceId.isNullOrEmpty()) {
            Toast.makeText(this, "片区ID不能为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val userInfo = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        if (userInfo?.key.isNullOrEmpty()) {
            Toast.makeText(this, "userKey不能为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        if (adapter.data.isEmpty()) {
            Toast.makeText(this, "请输入作业网格描述", Toast.LENGTH_SHORT).show()
            return
        }
        // The return leaves toCommitData at the first blank row. The message numbers rows from 1,
        // so a blank second row (index 1) is reported as 2.
        adapter.data.forEachIndexed { index, item ->
            if (item.isNullOrEmpty()) {
                Toast.makeText(this, "请输入作业网格${index + 1}描述", Toast.LENGTH_SHORT).show()
                return
            }
        }
        // The ID and user key were already checked above for null or empty values, so !! is
        // applied after that check. filterNotNull turns the row list into a non-null list.
        val param = EditGridSettingsParam(maintenanceId!!, userInfo?.key!!, adapter.data.filterNotNull())
        // The loading dialog cannot be dismissed by the user. It stays until the observer hides
        // it.
        showLoadingCannotCancel("")
        viewModel.editGridSettings(param,null)
    }
}
