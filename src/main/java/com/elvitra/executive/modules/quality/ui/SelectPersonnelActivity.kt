/*
 * Shows a single-choice list of admitted workers for one team type, loaded through
 * TeamManagementViewModel on pull-to-refresh or as the user types a search term. If a
 * DeleteWorkerParam arrives under the "data" extra, confirming puts the chosen worker into it as
 * handler and calls deleteWorker. Otherwise confirming calls addWorker with the chosen worker's
 * keys. Results come back through the view model's LiveData, which toast a message and close the
 * screen on success. Tapping an item child opens a one-to-one chat with that user.
 */
package com.elvitra.executive.modules.quality.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.DeleteWorkerParam
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.quality.adapter.SelectPersonnelAdapter
import com.elvitra.executive.modules.quality.model.TeamManagementFactory
import com.elvitra.executive.modules.quality.model.TeamManagementViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_quality_select_personnel.*
import org.jetbrains.anko.startActivity

class SelectPersonnelActivity : BaseActivity() {

    /**
     * Handed to TeamManagementFactory so the view model can switch the loading dialog, which
     * subscribeUI observes.
     */
    private val loadingViewLiveData = MutableLiveData<Boolean>()

    /**
     * Falls back to an empty string when the extra is absent; it is sent as the team type in every
     * list, add and delete request.
     */
    private val teamType by lazy { intent.getStringExtra(EXTRA_KEY_TEAM_TYPE) ?: "" } //工人类型
    /**
     * Its presence selects the delete/transfer path on confirm, and its expelWorkerKey goes into
     * every list request; it is null when missing or of another type.
     */
    private val deleteWorkerParam by lazy { intent.getSerializableExtra("data") as? DeleteWorkerParam } //保存工人信息
    val adapter by lazy { SelectPersonnelAdapter() }
    private val teamManagementViewModel by lazy {
        ViewModelProviders.of(this, TeamManagementFactory(loadingViewLiveData)).get(
            TeamManagementViewModel::class.java
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_quality_select_personnel

    override fun initView(savedInstanceState: Bundle?) {
        // With single choice, confirm reads only the first entry of selectItemList.
        adapter.isSingleChoice = true  //单选
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // Paging is off, so each request replaces the whole list.
        smartRefreshLayout.setEnableLoadMore(false)
        adapter.bindToRecyclerView(recyclerView)
        initListener()
        subscribeUI()
        // autoRefresh fires onRefresh for the first load, so listeners and observers must be set
        // up before it.
        smartRefreshLayout.autoRefresh()
    }

    private fun subscribeUI() {

        loadingViewLiveData.observe(this, Observer {
            if (it) showLoading("") else hideLoading()
        })

        //添加工人
        teamManagementViewModel.addWorkerLiveData.observe(this, Observer {
            (it?.data?.message ?: it?.message)?.let { message ->
                ToastUtils.showToast(MyApplication.getContext_2(), message)
            }
            // The toast comes first, from the nested message or else the outer one; only an
            // explicit true success records the event and closes.
            if (it?.data?.success == true) {
                EventTrackerFactory.getInstance().trackCustomKVEvent(this, "addWorker")
                finish()
            }
        })
        //准入人员列表
        teamManagementViewModel.accessWorkerListLiveData.observe(this, Observer {
            if (it?.data?.success == false) {
                it.data?.message?.let { it1 -> ToastUtils.showToast(MyApplication.getContext_2(), it1) }
            }
            // Refresh is ended on both success and failure; rows may be null on failure and is
            // passed to the adapter as is.
            smartRefreshLayout.finishRefresh()
            adapter.setEmptyView(R.layout.empty_view)
            adapter.setNewData(it?.data?.rows)
            adapter.notifyDataSetChanged()
        })
        //删除/转让队长
        teamManagementViewModel.deleteWorkerLiveData.observe(this, Observer {
            // An explicit false shows only the nested message and stops; a null success flag falls
            // through to the general handling.
            if (it?.data?.success?.not() == true) {
                it.data?.message?.let { it1 -> ToastUtils.showToast(MyApplication.getContext_2(), it1) }
                return@Observer
            }
            (it?.data?.message ?: it?.message)?.let { message ->
                ToastUtils.showToast(MyApplication.getContext_2(), message)
            }
            // Closing here depends on the outer isSuccess, not on the nested success flag.
            if (it?.isSuccess == true) finish()
        })
    }

    private fun initListener() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) { }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A null search term requests the unfiltered list.
                teamManagementViewModel.accessWorkerList(teamType, null, deleteWorkerParam?.expelWorkerKey)
            }
        })
        //搜索
        et_search.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) { }
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) { }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Each non-empty keystroke sends a filtered request, with pull-to-refresh disabled
                // and any open refresh ended; clearing the text turns refresh back on and
                // autoRefresh reloads the full list.
                if (!TextUtils.isEmpty(s)){
                    smartRefreshLayout.setEnableRefresh(false)
                    if (smartRefreshLayout.state.isOpening){
                        smartRefreshLayout.finishRefresh()
                    }
                    teamManagementViewModel.accessWorkerList(teamType,s.toString(), deleteWorkerParam?.expelWorkerKey)
                }else{
                    smartRefreshLayout.setEnableRefresh(true)
                    smartRefreshLayout.autoRefresh()
                }
            }

        })
        adapter.setOnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Items without a userPrimaryKey ignore the click.
            item?.userPrimaryKey?.let {
                //点击跳转聊天
                val chatInfo=ChatInfo()
                chatInfo.type= TIMConversationType.C2C //会话类型
                chatInfo.id= it //会话 ID
                chatInfo.chatName=item.userName
                startActivity<ChatActivity>("chatInfo" to chatInfo)
            }
        }
        tv_confirm.setOnClickListener {
            if (adapter.selectItemList.isEmpty()) {
                ToastUtils.showToast(this, "请选择人员")
                return@setOnClickListener
            }
            val selectPersonnel = adapter.selectItemList[0]
            // apply returns the non-null param, so addWorker after the Elvis runs only when
            // deleteWorkerParam is null; missing keys are sent as empty strings.
            deleteWorkerParam?.apply {
                //接受人key
                handlerWorkerKey = selectPersonnel.workerPrimaryKey
                //接受人名字
                handlerWorkerName = selectPersonnel.userName
                teamManagementViewModel.deleteWorker(this@SelectPersonnelActivity.teamType, this)
            } ?: teamManagementViewModel.addWorker(
                teamType,
                selectPersonnel.workerPrimaryKey ?: "",
                selectPersonnel.userPrimaryKey ?: ""
            )
        }
    }

    companion object {
        /**
         * Intent extra key that callers use to pass the team type.
         */
        const val EXTRA_KEY_TEAM_TYPE = "teamType"
    }

}
