/*
 * Lists business lines in a four-column grid and opens TeamManagementActivity for the tapped
 * entry, passing its primaryKey as "postKey". Loading starts in the view model through
 * searchAndAreaLine, triggered by pull-to-refresh or by one automatic refresh posted after layout.
 * The result comes back through searchAndAreaLineLiveData, whose observer stops the refresh
 * animation and picks a placeholder: null means failure and shows the error view, any list shows
 * the empty view. The placeholder is disabled during the first load and enabled again when a
 * result arrives.
 */
package com.elvitra.executive.modules.quality.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.modules.quality.adapter.SelectBusinessLineAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory

import kotlinx.android.synthetic.main.activity_select_business_line.*
import org.jetbrains.anko.startActivity

class SelectBusinessLineActivity : BaseActivity() {

    private val adapter by lazy { SelectBusinessLineAdapter() }
    /**
     * Built through the factory and the activity's provider, so the same view model instance is
     * returned across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, ConfigurationViewModelFactory()).get(
            ConfigurationViewModel::class.java
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_select_business_line
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        adapter.bindToRecyclerView(recyclerView)
        // Load-more is turned off, so the whole list comes from one refresh request.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setEnableLoadMore(false)//是否启用上拉加载功能

        smartRefreshLayout.setOnRefreshListener {
            viewModel.searchAndAreaLine()
        }
        // The lambda's own adapter parameter shadows the field, so the field is read via this;
        // getOrNull returns null for an index outside the data.
        adapter.setOnItemClickListener { adapter, view, i ->
            val item = this.adapter.data.getOrNull(i)
            // Entries without a primaryKey show a toast and do not navigate.
            if (item == null || item.primaryKey.isNullOrEmpty()) {
                Toast.makeText(this, "primaryKey不能为空", Toast.LENGTH_SHORT).show()
                return@setOnItemClickListener
            }
            startActivity<TeamManagementActivity>("postKey" to item.primaryKey)
        }
        viewModel.searchAndAreaLineLiveData.observe(this, Observer {
            smartRefreshLayout.finishRefresh()
            adapter.isUseEmpty(true)
            // An empty list still counts as success: the empty view appears, not the error view.
            if (it != null) {
                adapter.emptyView = LayoutInflater.from(this)
                    .inflate(R.layout.empty_view, smartRefreshLayout, false)
            } else {
                adapter.emptyView = LayoutInflater.from(this)
                    .inflate(R.layout.error_view, smartRefreshLayout, false)
            }
            adapter.setNewData(it)
        })
        // Posted so the refresh starts after the layout is attached; the placeholder is hidden
        // until the observer re-enables it on the first result.
        smartRefreshLayout.post {
            smartRefreshLayout.autoRefresh() // 第一次进入触发自动刷新
            adapter.isUseEmpty(false)
            adapter.notifyDataSetChanged()
        }
    }
}
