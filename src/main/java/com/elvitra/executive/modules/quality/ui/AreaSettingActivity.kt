/*
 * Shows the areas of one manage unit in a pull-to-refresh list and opens a web page to add or edit
 * an area. A pull refresh calls onRefresh, which asks the view model to load the areas for the
 * unitKey extra. The LiveData observer then ends the refresh, chooses the empty or error view and
 * fills the adapter. Three things trigger a reload: a RESULT_OK from the web page, the first
 * refresh posted in initView, and a grid-count event, which sets a flag that onStart consumes. The
 * activity registers on EventBus in initView and unregisters in onDestroy.
 */
package com.elvitra.executive.modules.quality.ui

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.quality.ConsulAreaListVo
import com.elvitra.executive.data.bean.quality.ListConsulAreaVO
import com.elvitra.executive.event.BusinessLineGridCountChangedEvent
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.quality.adapter.AreaSettingAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.web.CommonWebActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_area_settings.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivityForResult

/**
 *@Desc: 片区设置
 */
class AreaSettingActivity : BaseActivity(), OnRefreshLoadMoreListener {

    companion object {
        /**
         * One request code serves both the add and the edit page, so onActivityResult treats both
         * the same way.
         */
        const val REQUEST_CODE_WEB = 1000
    }

    /**
     * Set by the grid-count event, and read once in onStart, so the list reloads
     * when the page comes back to the front.
     */
    private var isNeedRefresh = false
    private val adapter by lazy { AreaSettingAdapter() }
    /**
     * A missing extra becomes an empty string, and onRefresh closes the page when the key is
     * empty.
     */
    private val manageUnitKey by lazy { intent.getStringExtra("unitKey") ?: "" }
    /**
     * Created on first use, which is the observe call in toObserve during initView.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            ConfigurationViewModelFactory()
        ).get(ConfigurationViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_area_settings
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; without that unregister the bus would keep a
        // reference to the destroyed activity.
        EventBus.getDefault().register(this)
        setTitle()
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recyclerView)
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Load more is switched off, so only pull refresh reaches this listener; onLoadMore is
        // never driven from the layout.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // The first refresh is posted, so it runs after initView finishes and the observer from
        // toObserve is already attached.
        smartRefreshLayout.post { smartRefreshLayout.autoRefresh() }
        setupListener()
        toObserve()
    }

    override fun onStop() {
        super.onStop()
        EventTrackingManager.pageVisitEvent("id_area_configuration", "项目配置-片区配置", visitDurationTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setTitle() {
        header.setTitleText("片区设置")
        header.setRightImg(R.drawable.ic_add_black)
        header.setRightClick {
            // The add page gets only manageUnitKey; the edit page in setupListener also gets
            // primaryKey and gridNumber.
            startActivityForResult<CommonWebActivity>(
                REQUEST_CODE_WEB, "url" to (UrlConstants.H5_AREA_DETAILS + "?manageUnitKey=" + manageUnitKey)
            )
        }
    }

    private fun setupListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val vo: ConsulAreaListVo = adapter.data[position]
            val userName = StringBuilder()
            vo.consulInfoVoList?.forEach {
                if (userName.isNotEmpty()) userName.append(",")
                userName.append(it.userName ?: "")
            }
            // For key K, primaryKey P and gridNumber "0", the URL ends
            // "?manageUnitKey=K&primaryKey=P&gridNumber=", because a grid number of "0" is sent
            // empty.
            startActivityForResult<CommonWebActivity>(
                REQUEST_CODE_WEB,
                "url" to (UrlConstants.H5_AREA_DETAILS + "?manageUnitKey=" + manageUnitKey + "&primaryKey=${vo.primaryKey}" +
                        "&gridNumber=" + if (vo.gridNumber != "0") {
                    vo.gridNumber
                } else {
                    ""
                })
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The flag is cleared after use, so later starts do not reload again until another event
        // arrives.
        if (isNeedRefresh) {
            smartRefreshLayout.autoRefresh()
            isNeedRefresh = false
        }
    }

    /**
     * Delivered on the main thread, the same thread on which onStart reads the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BusinessLineGridCountChangedEvent) {
        isNeedRefresh = true
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // With no unit key there is nothing to query, so the page closes instead of sending a
        // request.
        if (manageUnitKey.isEmpty()) {
            finish()
            return
        }
        viewModel.listConsulArea(manageUnitKey)
    }

    private fun toObserve() {
        viewModel.listConsulAreaLiveData.observe(
            this,
            object : Observer<ListConsulAreaVO?> {
                override fun onChanged(vo: ListConsulAreaVO?) {
                    // The spinner stops whether the load succeeded or not.
                    smartRefreshLayout.finishRefresh()
                    adapter.isUseEmpty(true)
                    // A non-null result means the load succeeded, so an empty list shows the empty
                    // view; a null result shows the error view.
                    if (vo != null) {
                        adapter.setEmptyView(R.layout.empty_view)
                    } else {
                        adapter.setEmptyView(R.layout.error_view)
                    }
                    adapter.setNewData(vo?.consulAreaListVoList)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return reloads; backing out of the web page keeps the current list.
        if (requestCode == REQUEST_CODE_WEB && resultCode == RESULT_OK) {
            // The empty view is turned off while the list is cleared, so neither placeholder shows
            // until the observer turns it back on with the new result.
            adapter.isUseEmpty(false)
            adapter.setNewData(null)
            smartRefreshLayout.autoRefresh()
            if (requestCode == REQUEST_CODE_WEB) {
                adapter.setNewData(arrayListOf())
                // This clears any reload already flagged by a grid-count event, because
                // autoRefresh above has already started one.
                isNeedRefresh = false
            }
        }
    }
}
