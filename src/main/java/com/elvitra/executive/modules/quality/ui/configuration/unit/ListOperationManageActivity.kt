/*
 * Shows the operation units under the unitKey passed in, reloading the whole list on every refresh
 * with no paging. Tapping a row or the footer opens ModifyOperationManageActivity to edit or add a
 * unit, and an OK result from it starts a new refresh. Deletions arrive as RxBus events and are
 * removed from the adapter locally without a reload. The screen closes at once when unitKey is
 * missing.
 */
package com.elvitra.executive.modules.quality.ui.configuration.unit

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.bus.RxBus
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.configuration.ListOperationManageVO
import com.elvitra.executive.modules.quality.adapter.ListOperationManageAdapter
import com.elvitra.executive.modules.quality.event.DeleteListOperationManageVOEvent
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.quality.ui.BaseSmartRecycleViewActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

/**
 * 说明：作业单元维护
 */
class ListOperationManageActivity : BaseSmartRecycleViewActivity<ListOperationManageVO>() {

    private val unitKey: String by lazy {
        // A missing extra becomes an empty string, which makes initView close the screen.
        intent.getStringExtra("unitKey") ?: ""
    }
    private val configKey: String by lazy {
        intent.getStringExtra("configKey") ?: ""
    }

    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders
            .of(this, ConfigurationViewModelFactory())
            .get(ConfigurationViewModel::class.java)
    }

    override fun getAdapter(): BaseQuickAdapter<ListOperationManageVO, BaseViewHolder> {
        return ListOperationManageAdapter()
    }

    override fun getTitleText(): String {
        return "作业单元维护"
    }

    override fun initView() {
        // Runs before any listener or observer is set up, so nothing is loaded for an empty key.
        if (unitKey.isEmpty()) {
            showShortToast("管理单元key为空")
            finish()
            return
        }
        baseQuickAdapter.addFooterView(footerView)
        initListener()
        subscribeUI()
        // Auto refresh is turned off for the base class, so the first load starts here, after the
        // observer is in place to receive it.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    private fun subscribeUI() {
        viewModel.listOperationManageLiveData.observe(this, Observer {
            // The response replaces all of the adapter's data, then the refresh spinner is
            // stopped.
            baseQuickAdapter.setNewData(it)
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        })
        subscription(
            RxBus.getDefault().toObservable(DeleteListOperationManageVOEvent::class.java)
                .subscribe(object : Consumer<DeleteListOperationManageVOEvent> {
                    override fun accept(event: DeleteListOperationManageVOEvent?) {
                        event?.let {
                            event.primaryKey?.let { key ->
                                baseQuickAdapter.data.filter { it.primaryKey == key }.let {
                                    baseQuickAdapter.data.removeAll(it)
                                    baseQuickAdapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                })
        )
    }

    private fun initListener() {
        // Editing passes the tapped row as data. The footer below opens the same screen without
        // it, to add a new unit.
        baseQuickAdapter.setOnItemClickListener { _, _, position ->
            startActivityForResult<ModifyOperationManageActivity>(REQUEST_CODE, "unitKey" to unitKey, "configKey" to configKey, "data" to baseQuickAdapter.data[position])
        }
        footerView.setOnClickListener {
            startActivityForResult<ModifyOperationManageActivity>(REQUEST_CODE, "unitKey" to unitKey, "configKey" to configKey)
        }
    }

    override fun isAutoRefresh(): Boolean {
        return false
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.listOperationManage(unitKey)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    /**
     * Inflated with the RecyclerView as parent only to get its layout params. It is not attached,
     * since initView adds it to the adapter as a footer.
     */
    private val footerView: View by lazy {
        LayoutInflater.from(this).inflate(
            R.layout.footer_unit_maintenance,
            findViewById<RecyclerView>(R.id.recyclerView),
            false
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed so that a cancelled edit, or any other request, does not reload
        // the list.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }

    companion object {
        private const val REQUEST_CODE = 1001
    }
}
