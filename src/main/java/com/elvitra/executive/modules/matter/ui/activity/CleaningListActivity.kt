/*
 * Shows a pull-to-refresh list of cleaning items loaded through MatterViewModel, and opens
 * CleaningSubmitActivity with the tapped item's primary key. initView builds the view model and
 * adapter, subscribes to cleaningListResult, then makes the first request. Pull-to-refresh repeats
 * the same request. Each request turns the refresh spinner on, and the observer turns it off when
 * a result arrives.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.CleaningVO
import kotlinx.android.synthetic.main.activity_refresh_list.*
import kotlinx.android.synthetic.main.item_text_right_arrow.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class CleaningListActivity :BaseActivity(),
    SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int = R.layout.activity_refresh_list
    private lateinit var mMatterViewModel: MatterViewModel
    private lateinit var mAdapter: BaseQuickAdapter<CleaningVO, BaseViewHolder>
    override fun initView(savedInstanceState: Bundle?) {
        hb_bar.setTitleText("定期保洁")
        srl_bl_list.setOnRefreshListener(this)
        //初始化
        mMatterViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(
            MatterViewModel::class.java)
        srl_bl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        // Each row shows workName, and the adapter starts with no items until the first result
        // replaces them.
        mAdapter = object : BaseQuickAdapter<CleaningVO, BaseViewHolder>(R.layout.item_text_right_arrow, emptyList()) {
            override fun convert(helper: BaseViewHolder, item: CleaningVO) {
                helper.itemView.apply {
                    tv_content.text = item.workName
                    // The click handler is set again each time a row is bound, so a recycled row
                    // opens the item it currently shows.
                    onClick {
                        startActivity<CleaningSubmitActivity>("key" to item.primaryKey)
                    }
                }
            }
        }
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // The dimension resource is already in pixels, and toInt drops any fraction before it is
        // passed as the third ItemDecoration argument.
        val offset = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        srl_bl_list.baseRecyclerView.addItemDecoration(ItemDecoration(0, 0, offset, 0))
        srl_bl_list.baseRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(srl_bl_list.baseRecyclerView)

        // The observer is registered before the first request, so the first result fills the list.
        subscribeUI()
        getHostData()
    }
    private fun subscribeUI() {
        mMatterViewModel.cleaningListResult.observe(this, Observer {
            srl_bl_list.isRefreshing = false
            // A null result shows the error layout and leaves the adapter's previous data
            // unchanged.
            if (it == null) {
                mAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            // An empty result also shows the empty layout; every list replaces the
            // adapter data.
            if (it.isEmpty()) mAdapter.setEmptyView(R.layout.empty_view)
            mAdapter.setNewData(it)
            mAdapter.loadMoreComplete()
        })
    }

    override fun onRefresh() {
        getHostData()
    }
    private fun getHostData() {
        // The spinner stays on until cleaningListResult emits, because only the observer clears
        // it.
        srl_bl_list.isRefreshing = true
        mMatterViewModel.getCleaningList()
    }
}
