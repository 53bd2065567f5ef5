/*
 * Shows the grid settings of one area, chosen by the maintenance id extra, in a pull-to-refresh
 * list, and lets the user rename a grid, delete several grids or open the add-grid screen. Refresh
 * and load-more callbacks write the page into one shared search parameter and ask the view model
 * to search. The results come back through one LiveData observer, which uses the refresh layout's
 * current state to decide whether to replace the list or append to it. Edits report back through a
 * callback and deletions through a second LiveData. After a successful refresh or delete, the
 * current item count is returned to the caller.
 */
package com.elvitra.executive.modules.quality.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.InputDialog
import com.syvara.core.app.manager.AppManager
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.SearchGridSettingsVO
import com.elvitra.executive.data.param.DeleteGridSettingsParam
import com.elvitra.executive.data.param.EditGridSettingsParam
import com.elvitra.executive.data.param.SearchGridSettingsParam
import com.elvitra.executive.event.BusinessLineGridCountChangedEvent
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.quality.adapter.BusinessLineSetupAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.modules.web.WebViewBugUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_business_line_setup.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BusinessLineSetupActivity : BaseActivity(), OnRefreshLoadMoreListener {

    /**
     * This is null when the screen was started through start without a request code, because that
     * path passes only the maintenance id.
     */
    private val areaName by lazy {
        intent.getStringExtra(EXTRA_KEY_AREA_NAME)
    }
    private val maintenanceId by lazy {
        intent.getStringExtra(EXTRA_KEY_MAINTENANCE_ID)
    }

    /**
     * Holds the last page that loaded successfully. A refresh result resets it to 1 and each
     * non-null load-more result adds one, so it changes only when data arrives, not when a request
     * is sent.
     */
    private var currentPage = 1

    /**
     * One instance is reused for every search, and onRefresh and onLoadMore overwrite its
     * currentPage before each call.
     */
    private val searchGridSettingsParam by lazy {
        SearchGridSettingsParam(1, maintenanceId ?: "")
    }

    private val adapter by lazy {
        BusinessLineSetupAdapter()
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this, ConfigurationViewModelFactory())
            .get(ConfigurationViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        WebViewBugUtil.assistActivity(this)
        // This early exit is what makes the later maintenanceId!! in the rename callback unable to
        // throw.
        if (maintenanceId.isNullOrEmpty()){
            Toast.makeText(this, "片区ID不能为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        //页面配置
        header.setRightColor("#000000")
        header.setTitleText("添加网格")
        header.setRightClick { changeEditMode(!adapter.isEditMode) }

        //配置列表
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.isEditMode){
                // In edit mode a tap toggles selection: remove returns false when the item was not
                // selected, so only then is it added. Tapping the same row twice leaves it
                // unselected.
                adapter.data.getOrNull(position).let { it as? SearchGridSettingsVO }?.let {
                    if (adapter.selectedDataList.remove(it).not()){
                        adapter.selectedDataList.add(it)
                    }
                    adapter.notifyItemChanged(position)
                }
            }else{
                // Outside edit mode a tap opens a rename dialog on the current foreground
                // activity. The dialog is kept in showInputDialog so that a failed save can reopen
                // it.
                adapter.data.getOrNull(position).let { it as? SearchGridSettingsVO }?.let { bean ->
                    AppManager.getAppManager().currentActivity()?.apply {
                        showInputDialog = DialogUtils.showInputDialog(this, "修改网格", R.string.cancel, R.string.text_confirm, object : InputDialog.OnClickButtonListener{
                            override fun onClickButtonRight(s: String?) {
                                // The typed text is sent as a one-element list. s!! throws if the
                                // dialog passes null.
                                val para = EditGridSettingsParam(
                                    maintenanceId!!,
                                    null, mutableListOf(s!!), bean.id
                                )
                                showLoadingCannotCancel("")
                                viewModel.editGridSettings(para) {
                                    hideLoading()
                                    if (it) {
                                        Toast.makeText(this@BusinessLineSetupActivity, "修改成功", Toast.LENGTH_SHORT).show()
                                        // On success the row's bean is patched in place instead of
                                        // reloading the list, so the new text shows without a
                                        // network round trip.
                                        bean.describe1 = s
                                        adapter.notifyDataSetChanged()
                                    }else{
                                        // On failure the same dialog is shown again, so the user
                                        // can retry.
                                        showInputDialog?.show()
                                    }
                                }
                            }
                            override fun onClickButtonLeft() {
                            }

                        })?.apply {
                            // Pre-fills the field with the current description and puts the cursor
                            // at its end. Any exception from setSelection is ignored.
                            findViewById<EditText>(R.id.edt_dialog_input)?.let {
                                it.setText(bean.describe1)
                                try {
                                    it.setSelection(bean.describe1?.length?:0)
                                }catch (e:Exception){
                                }
                            }
                        }
                    }
                }
            }
        }

        //列表刷新加载配置
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setOnRefreshLoadMoreListener(this)
        // Load-more is switched off after its options are set, so the list fills through
        // refreshes.
        smartRefreshLayout.setEnableLoadMore(false)
        // Posting defers autoRefresh until the layout is attached. That call triggers onRefresh,
        // which sends the first search.
        smartRefreshLayout.post { smartRefreshLayout?.autoRefresh() }

        //取消按钮
        tv_cancel.onClick {
            changeEditMode(!adapter.isEditMode)
        }

        //删除按钮
        tv_delete.onClick {
            // An empty selection falls through to the toast. Otherwise the selected primary keys,
            // with nulls dropped, are sent for deletion, even if no key remains after filtering.
            adapter.selectedDataList
                .takeIf { it.isNullOrEmpty().not() }
                ?.map { it.primaryKey }
                ?.filterNotNull()
                ?.also {
                    showLoadingCannotCancel("")
                    viewModel.deleteGridSettings(DeleteGridSettingsParam(it))
                } ?: Toast.makeText(this@BusinessLineSetupActivity, "请选择要删除的条目", Toast.LENGTH_SHORT).show()
        }

        //添加按钮
        tv_add.onClick {
            // A null or empty id takes the toast branch instead of opening the add screen.
            maintenanceId?.takeIf { it.isNullOrEmpty().not() }?.let { maintenanceId ->
                AddBusinessLineGridActivity.start(this@BusinessLineSetupActivity, REQUEST_CODE_ADD_BUSINESS_LINE_GRID, maintenanceId, areaName)
            }?: kotlin.run {
                Toast.makeText(this@BusinessLineSetupActivity, "片区ID不能为空", Toast.LENGTH_SHORT).show()
            }
        }

        //搜索数据
        viewModel.searchGridSettingsLiveData.observe(this, Observer {
            // A null list means the search failed. The refresh layout's state tells a refresh
            // result from a load-more result.
            hideLoading()
            if (smartRefreshLayout.state == RefreshState.Refreshing) {
                // This turns the empty view back on after onActivityResult hid it during a reload.
                adapter.isUseEmpty(true)
                smartRefreshLayout.finishRefresh()
                when {
                    it == null -> adapter.setEmptyView(R.layout.error_view)
                    else -> {
                        adapter.setEmptyView(R.layout.empty_view)
                        currentPage = 1
                        if (it.isEmpty()) {
                            smartRefreshLayout.setNoMoreData(true)
                        }
                        adapter.setNewData(it)
                        setResultOk()
                    }
                }
            } else {
                // A failed load-more keeps currentPage unchanged, so the next attempt asks for the
                // same page again.
                if (it == null) {
                    smartRefreshLayout.finishLoadMore(false)
                } else {
                    smartRefreshLayout.finishLoadMore(true)
                    if (it.isEmpty()) {
                        smartRefreshLayout.setNoMoreData(true)
                    }
                    ++currentPage
                    adapter.addData(it)
                }
            }
        })
        // A successful delete removes the selected objects from the local data instead of
        // refetching. It then clears the selection, notifies other screens through EventBus and
        // updates the returned count.
        viewModel.deleteGridSettingsLiveData.observe(this, Observer {
            hideLoading()
            if (it){
                Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show()
                adapter.data.removeAll(adapter.selectedDataList)
                adapter.clearAllSelected()
                adapter.notifyDataSetChanged()
                EventBus.getDefault().post(BusinessLineGridCountChangedEvent())
                setResultOk()
            }
        })
    }

    /**
     * Returns the current row count under "result", or 0 when the adapter data is null.
     */
    private fun setResultOk(){
        Intent().apply {
            putExtra("result", adapter.data?.size?:0)
        }.also {
            setResult(Activity.RESULT_OK, it)
        }
    }

    private fun changeEditMode(isEditMode: Boolean) {
        // Refresh is disabled while editing, so a reload cannot replace the list while items are
        // selected.
        smartRefreshLayout.setEnableRefresh(isEditMode.not())
        adapter.isEditMode = isEditMode
        if (isEditMode) {
            header.getRightView().visibility = View.GONE
            tv_add.visibility = View.GONE
            tv_cancel.visibility = View.VISIBLE
            tv_delete.visibility = View.VISIBLE
        } else {
            header.getRightView().visibility = View.VISIBLE
            // The right header text is set only when leaving edit mode. In edit mode the header
            // view is hidden.
            header.setRightText("编辑")
            tv_add.visibility = View.VISIBLE
            tv_cancel.visibility = View.GONE
            tv_delete.visibility = View.GONE
        }
    }

    override fun onRefresh(p0: RefreshLayout) {
        adapter.notifyDataSetChanged()
        searchGridSettingsParam.currentPage = 1
        // A refresh always asks for page 1, and the observer resets currentPage when the result
        // arrives.
        viewModel.searchGridSettings(searchGridSettingsParam)
    }

    override fun onLoadMore(p0: RefreshLayout) {
        // Asks for the page after the last one loaded. For example, with currentPage at 2 this
        // sends page 3, and currentPage becomes 3 only if that page arrives.
        searchGridSettingsParam.currentPage = currentPage + 1
        viewModel.searchGridSettings(searchGridSettingsParam)
    }

    override fun onStop() {
        super.onStop()
        // Reports the page visit each time the activity stops, using the visit duration kept by
        // BaseActivity.
        EventTrackingManager.pageVisitEvent("id_grids_configuration", "项目配置-片区配置-创建片区-网格配置", visitDurationTime)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the add screen returns OK, the list is cleared with the empty view hidden, so no
        // empty placeholder appears while the refresh reloads it.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_BUSINESS_LINE_GRID){
            showLoadingCannotCancel("")
            adapter.isUseEmpty(false)
            adapter.setNewData(arrayListOf())
            smartRefreshLayout.autoRefresh()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_business_line_setup

    /**
     * Holds the most recent rename dialog so that the edit callback can reshow it after a failed
     * save.
     */
    var showInputDialog:Dialog? = null

    companion object {
        const val REQUEST_CODE_ADD_BUSINESS_LINE_GRID = 1001
        const val EXTRA_KEY_MAINTENANCE_ID = "maintenanceId"
        const val EXTRA_KEY_AREA_NAME = "areaName"

        /**
         * Without a request code the screen is started with only the maintenance id, and areaName
         * is dropped. With a request code both extras are passed and a result is expected.
         */
        fun start(activity: Activity, requestCode:Int?, maintenanceId: String, areaName:String?) {
            if (requestCode==null) {
                activity.startActivity<BusinessLineSetupActivity>(EXTRA_KEY_MAINTENANCE_ID to maintenanceId)
            }else{
                activity.startActivityForResult<BusinessLineSetupActivity>(requestCode, EXTRA_KEY_MAINTENANCE_ID to maintenanceId, EXTRA_KEY_AREA_NAME to areaName)
            }
        }
    }
}
