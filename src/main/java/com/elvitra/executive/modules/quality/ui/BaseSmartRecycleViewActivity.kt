/*
 * A base activity for pages that show one list inside a pull-to-refresh layout with load more
 * switched off. Each subclass supplies the title, the adapter and its own setup. initView wires
 * the header, the list and the refresh layout, then calls the subclass hook, and starts a refresh
 * unless isAutoRefresh returns false.
 */
package com.elvitra.executive.modules.quality.ui

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_select_project.*

/**
 *@Desc: 带下拉刷新列表的页面基类
 */
abstract class BaseSmartRecycleViewActivity<T> :  BaseActivity(),OnRefreshLoadMoreListener{

    // Lazy, so getAdapter runs during initView after the subclass is fully built, not in the base
    // constructor.
    protected val baseQuickAdapter by lazy { getAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.fragment_select_project
    }

    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText(getTitleText())
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = baseQuickAdapter
        baseQuickAdapter.bindToRecyclerView(recyclerView)
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // The subclass hook runs after the list and the refresh listener are set up, and before
        // the first refresh, so its setup is in place when loading starts.
        initView()
        if (isAutoRefresh())
            smartRefreshLayout.autoRefresh()
    }


    /**
     * 初始化 view
     */
    open abstract fun initView()

    /**
     * 是否自动刷新
     */
    open fun isAutoRefresh(): Boolean {
        // Subclasses return false to load only on a manual pull.
        return true
    }

    /**
     * 获取 标题文字
     */
    open abstract fun getTitleText(): String
    /**
     * 获取 adapter
     */
    open abstract fun getAdapter(): BaseQuickAdapter<T, BaseViewHolder>

}
