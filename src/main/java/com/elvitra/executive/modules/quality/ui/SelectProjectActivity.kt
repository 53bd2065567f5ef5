/*
 * Shows a pull-to-refresh list of project units loaded through QualityControlViewModel, and opens
 * a destination screen chosen by the "type" extra when a row is tapped. initView registers the
 * refresh listener and the LiveData observer, then calls autoRefresh, which runs onRefresh and so
 * viewModel.getUnit(). The observer stops the refresh, caches the response data in SharedInfo and
 * fills the adapter. Load-more is disabled, so a single request fills the whole list.
 */
package com.elvitra.executive.modules.quality.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.quality.UnitVO
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.adapter.QualityHomeAdapter
import com.elvitra.executive.modules.quality.model.QualityControlViewModel
import com.elvitra.executive.modules.quality.model.QualityControlViewModelFactory
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_select_project.*
import org.jetbrains.anko.startActivity

class SelectProjectActivity : BaseActivity() {
    /**
     * Read lazily, on the first tap. If the extra is missing this is null, no branch in the click
     * handler matches, and taps do nothing.
     */
    private val type by lazy {
        intent.getStringExtra(SelectProjectActivity.EXTRA_KEY_TYPE)
    }

    /**
     * Scoped to this activity through ViewModelProviders, so the same instance and its LiveData
     * survive configuration changes.
     */
    private val viewModel: QualityControlViewModel by lazy {
        ViewModelProviders.of(this, QualityControlViewModelFactory())
            .get(QualityControlViewModel::class.java)
    }

    val adapter: QualityHomeAdapter by lazy {
        QualityHomeAdapter()
    }

    /**
     * Callers put one of these values under EXTRA_KEY_TYPE, and the click handler's when matches
     * it to pick the destination.
     */
    companion object {
        const val EXTRA_KEY_TYPE = "type"

        const val TYPE_PROJECT_SETTING = "projectSetting"//项目资料设置
        const val TYPE_ONLINE_CHARGING_AUTHORIZATION = "onlineChargingAuthorization"//在线充值授权
        const val TYPE_AUTHORIZE_STAFF = "authorizeStaff"//授权员工
        const val TYPE_CLOUD_MONITORING = "cloudMonitoring"//云监管
        const val TYPE_PROJECT_STATISTICS = "projectStatistics"//项目统计
        const val TYPE_PROJECT_COLLECT = "projectCollect"//项目信息采集
        const val TYPE_TEAM_MANAGEMENT = "teamManagement"//班组管理
    }

    override fun getLayoutId() = R.layout.fragment_select_project

    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText("选择项目")
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableLoadMore(false)
        // The listener and observer are registered before autoRefresh, so the first refresh
        // reaches getUnit and its result is observed.
        initListener()
        subscribeUI()
        // Binds the adapter to the list before any response arrives, because setEmptyView with a
        // layout id inflates that layout against the bound RecyclerView.
        adapter.bindToRecyclerView(recyclerView)
        smartRefreshLayout.autoRefresh()
    }


    private fun subscribeUI() {
        viewModel.getUnitLiveData.observe(this, Observer { response ->
            smartRefreshLayout.finishRefresh()
            // A null response shows the error layout and returns without touching the current
            // rows.
            if (response == null) {
                adapter.setEmptyView(R.layout.error_view)
                return@Observer
            }

            // A failed response only shows its message, if it has one. It still falls through, so
            // its data is cached and its rows, possibly null, replace the list and leave the empty
            // view showing.
            if (!response.isSuccess)
                response.message?.let {
                    showShortToast(it)
                }
            SharedInfo.getInstance().saveEntity(response.data)
            adapter.setEmptyView(R.layout.empty_view)
            adapter.setNewData(response.data?.rows)
        })

    }

    private fun initListener() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                viewModel.getUnit()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // load more is disabled for this list
            }
        })

        adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.getItem(position) as? UnitVO.Row)?.let {
                when (type) {
                    TYPE_ONLINE_CHARGING_AUTHORIZATION -> {
                        // managerUnitKey goes in as a query parameter here, but as a path segment
                        // for authorizeStaff. For a key of "k1" that gives "…?unitKey=k1" and
                        // "…/k1".
                        startActivity<CommonWebActivity>("url" to (UrlConstants.H5_ONLINE_CHARGING_AUTHORIZATION + "?unitKey=${it.managerUnitKey}"))
                    }
                    TYPE_AUTHORIZE_STAFF -> {
                        startActivity<CommonWebActivity>("url" to (UrlConstants.H5_AUTHORIZE_STAFF + "/${it.managerUnitKey}"))

                    }
                    TYPE_CLOUD_MONITORING -> {
                        CloudMonitoringMapActivity.start(
                            this@SelectProjectActivity,
                            "云监督",
                            it.managerUnitKey
                        )
                    }

                    TYPE_PROJECT_SETTING -> {
                        startActivity<ProjectConfigurationActivity>(
                            "unitKey" to it.managerUnitKey,
                            "title" to it.managerUnitName
                        )
                    }
                    TYPE_PROJECT_STATISTICS -> {
                        startActivity<CommonWebActivity>("url" to (UrlConstants.H5_PROJECT_STATISTICS + "?projectKey=${it.managerUnitKey}"))
                    }
                    TYPE_PROJECT_COLLECT -> {
                        // The page-view event is recorded before the web page opens.
                        EventTrackerFactory.getInstance().trackCustomKVEvent(
                            MyApplication.context,
                            "informationAcquisitionPageView"
                        )
                        startActivity<CommonWebActivity>("url" to (UrlConstants.H5_PROJECT_COLLECT + "?projectKey=${it.managerUnitKey}"))
                    }
                }
            }
        }
    }

}
