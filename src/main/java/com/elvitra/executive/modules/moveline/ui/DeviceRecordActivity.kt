/*
 * Loads a task's record list from MapViewModel.sceneMeterList, using the task key from the intent
 * and the currently chosen date. Results come back through the LiveData from getMeterList and
 * replace the adapter's rows. Picking a date in the calendar dialog stores it and runs the same
 * request again. Tapping a row opens CommonWebviewActivity with a URL built from the saved project
 * key, the task type and that row's key.
 */
package com.elvitra.executive.modules.moveline.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseToolBarActivity
import com.syvara.core.utils.DateUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.dialog.CalendarDialog
import com.elvitra.executive.modules.main.ui.CommonWebviewActivity
import com.elvitra.executive.modules.moveline.adapter.DeviceRecordAdapter
import com.elvitra.executive.modules.moveline.model.MapViewModel
import com.elvitra.executive.modules.moveline.model.MapViewModelFactory
import kotlinx.android.synthetic.main.activity_device_record.*
import org.jetbrains.anko.startActivity

class DeviceRecordActivity : BaseToolBarActivity(), DeviceRecordAdapter.LookInfoClick {

    private val mAdapter: DeviceRecordAdapter by lazy {
        DeviceRecordAdapter(R.layout.item_device_record, emptyList(), this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar("历史记录")
        toolbarDividerShow(true)
        // Both extras fall back to an empty string when absent, so the request and the URL below
        // never receive null.
        taskKey = intent.getStringExtra("key") ?: ""
        taskType = intent.getStringExtra("task_type") ?: ""
        initRecordRV()
        getData()
        initViewModel()
        tv_record_filter.setOnClickListener {
            calendar.show()
        }
    }

    private var taskKey = ""
    private var taskType = ""
    /**
     * Starts empty and is replaced by the string the calendar dialog returns; it is passed
     * unchanged as the second argument of every request.
     */
    var date = ""
    fun getData() {
        // Only the LiveData observer hides this indicator, so it stays visible until a value is
        // posted.
        showLoading(null)
        mViewModel.sceneMeterList(taskKey,date)
    }

    private fun initViewModel() {
        mViewModel.getMeterList().observe(this, Observer {
            hideLoading()
            // A null value empties the list instead of leaving the rows from the previous date.
            mAdapter.setNewData(it ?: emptyList())
        })
    }


    private fun initRecordRV() {
        rv_device_record.layoutManager = LinearLayoutManager(mContext)
        rv_device_record.adapter = mAdapter
    }

    override fun clickItem(key: String) {
        val projectKey = SPUtils.getInstance().getString("community_key", "")
        // For example, projectKey "p1", taskType "t" and key "k" give DEVICE_INFO +
        // "?projectKey=p1&targetType=t&taskKey=k".
        val url = UrlConstants.DEVICE_INFO + "?projectKey=" + projectKey + "&targetType=" + taskType + "&taskKey=" + key
        startActivity<CommonWebviewActivity>("url" to url, "type" to 2, "key" to key, "task_type" to taskType)

    }

    override fun getLayoutId(): Int = R.layout.activity_device_record

    /**
     * Declared after initView but lazy, so the first call in getData creates it with
     * MapViewModelFactory.
     */
    private val mViewModel: MapViewModel by lazy {
        ViewModelProviders.of(this, MapViewModelFactory()).get(MapViewModel::class.java)
    }

    /**
     * Built on the first filter tap and reused afterwards; each selection overwrites the
     * activity's date and refetches.
     */
    private val calendar: CalendarDialog by lazy {
        CalendarDialog(this, object : CalendarDialog.SelectDateListener {
            override fun selectDate(dateTime: String) {
                this@DeviceRecordActivity.date = dateTime
                getData()
            }
        })
    }


    private val meterTime by lazy {
        DateUtils.getCurrentTime("yyyy-MM-dd")
    }
}
