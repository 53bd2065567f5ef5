/*
 * Shows a paged, pull-to-refresh list of tasks with process status "1" and sends each tapped row
 * to a chat, a native detail screen or an H5 page chosen by its task type. initView sets up the
 * adapter and observers, then getTaskData asks TaskViewModel for page mPage. The taskListResult
 * observer replaces the list on page 1 and appends to it on later pages. onRefresh resets to page
 * 1; it runs on a pull, on RxBus event codes 3 and 4, after a successful agree or refuse on a join
 * request, and when a screen started with request code 1002 returns RESULT_OK. mPage and
 * mTaskTotal are shared by the observer, onLoadMoreRequested and getTaskData.
 */
package com.elvitra.executive.modules.me.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.ToastUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.task.TaskRow
import com.elvitra.executive.modules.communicate.model.CommunicateViewModel
import com.elvitra.executive.modules.communicate.model.CommunicateViewModelFactory
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicDailyActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicInfoActivity
import com.elvitra.executive.modules.task.adapter.TaskDataAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.FindWorkActivity
import com.elvitra.executive.modules.task.ui.TaskExceptionActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_already_task.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AlreadyTaskActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, TaskDataAdapter.OnCommunicationItemClickListener,
    TaskDataAdapter.OnWorkOrderItemClickListener{

    private lateinit var mTaskViewModel: TaskViewModel
    /**
     * 1-based page index. The page size of 10 is written both in getTaskData and in
     * onLoadMoreRequested, so the two must change together.
     */
    private var mPage = 1
    /**
     * Total row count from the latest response, used only to decide whether another page exists.
     */
    private var mTaskTotal = 0
    private var state: String? = null
    /**
     * Sent as processStatus with every list request and also passed to the adapter through
     * setType.
     */
    private var mProcessStatus = "1"

    //入职通知
    private lateinit var mTeamViewModel: CommunicateViewModel
    private lateinit var mAdapter: TaskDataAdapter
    private var mPosition = -1

    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText("已办任务")
        mTaskViewModel = ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
        mTeamViewModel = ViewModelProviders.of(this, CommunicateViewModelFactory())[CommunicateViewModel::class.java]
        bl_list.setOnRefreshListener(this)
        // Shows the spinner for the first load. The observer clears it after a page-1 result or
        // after any failure.
        bl_list.isRefreshing = true
        val recyclerView = bl_list.baseRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TaskDataAdapter()
        mAdapter.setType(mProcessStatus)
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(this, recyclerView)
        mAdapter.setOnJoinTeamTaskItemClickListener(JoinTaskItemClick())
        mAdapter.setOnCommunicationItemClickListener(this)
        mAdapter.setOnWorkOrderItemClickListener(this)
        // Converts the dimension resource to whole pixels for the spacing passed to
        // ItemDecoration.
        val dp10 = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        recyclerView.addItemDecoration(ItemDecoration(0,0,dp10,0))
        recyclerView.adapter = mAdapter
        subscribeUI(mAdapter)
        initRxbus()
        getTaskData()
    }

    private fun subscribeUI(adapter: TaskDataAdapter) {
        // A null value is treated as a failed request and handled in the run branch below.
        mTaskViewModel.taskListResult.observe(this, Observer { vo ->
            vo?.apply {
                mTaskTotal = total
                // Page 1 comes from a refresh or the first load, so it replaces the list. An empty
                // page clears the data and shows the empty layout.
                if (mPage == 1) {
                    if (vo.rows.isEmpty()) {
                        adapter.setNewData(emptyList())
                        adapter.setEmptyView(R.layout.empty_view)
                    } else {
                        adapter.setNewData(vo.rows)
                    }
                    bl_list.isRefreshing = false
                } else {
                    // Later pages are appended. An empty later page adds nothing but still ends
                    // the load-more state below.
                    if (!vo.rows.isEmpty()) {
                        adapter.addData(vo.rows)
                    }
                }
                adapter.loadMoreComplete()
            } ?: run {
                // Rolls the page back so the next load-more asks for the same page again. For
                // example, if page 3 fails, mPage returns to 2 and the next request is for page 3
                // again.
                if (mPage > 1) {
                    mPage--
                    adapter.loadMoreFail()
                }
                adapter.setEmptyView(R.layout.error_view)
                bl_list.isRefreshing = false
            }
        })
        // The loading dialog shown by onPassButtonClick or onRefuseButtonClick is hidden here. The
        // list reloads only on success, and the server message is shown either way.
        mTeamViewModel.getAgreeResult().observe(this, Observer {
            hideLoading()
            if (it.isSuccess) {
                onRefresh()
            }
            ToastUtils.showToast(mContext, it.message)
        })
        mTeamViewModel.getRefuseResult().observe(this, Observer {
            hideLoading()
            if (it.isSuccess) {
                onRefresh()
            }
            ToastUtils.showToast(mContext, it.message)
        })
    }

    private fun initRxbus() {
        // Only event codes 3 and 4 reload the list; other codes are ignored.
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe {
            when(it.code) {
                3, 4 -> {
                    onRefresh()
                }
            }
        })
    }

    //刷新
    override fun onRefresh() {
        mPage = 1
        getTaskData()
    }

    //加载更多
    override fun onLoadMoreRequested() {
        // Another page exists while the total is larger than the rows requested so far. With a
        // total of 25 and mPage 2, 25 - 20 = 5 > 0, so page 3 is loaded. At mPage 3, 25 - 30 < 0,
        // so loading ends.
        if (mTaskTotal - mPage * 10 > 0) {
            mPage++
            getTaskData()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * Opens a one-to-one conversation with the task's fromAccount, using userName as the chat
     * title.
     */
    override fun onCommunicationItemClick(bean: TaskRow) {
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C
        chatInfo.id = bean.fromAccount
        chatInfo.chatName = bean.userName
        startActivity<ChatActivity>(
            "chatInfo" to chatInfo
        )
    }

    override fun onWorkOrderItemClick(bean: TaskRow) {
        // Chooses the screen by taskType, and types not listed do nothing. Only the screens
        // started with request code 1002 (types 1, 9, 10, 28, 15 and 16) can reload this list
        // through onActivityResult.
        when (bean.taskType) {
            1,9,10,28 -> {
                startActivityForResult<OrderDetailsActivity>(1002,
                    "from" to "AlreadyTask",
                    "key" to bean.key,
                    "id" to bean.formKey,
                    "type" to bean.processStatus,
                    "typeOfWorkOrder" to bean.taskType
                )
            }
            4 -> {
                bean.processStatus.toString()
            }
            22 -> {
                // The H5 detail pages are built on H5_BASE_URL and take formKey as a query or path
                // value. This one also passes the row's key as primaryKey.
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/invoice/taskdetail?key="
                        + bean.formKey + "&primaryKey=" + bean.key)
            }
            34 -> {//收费验证
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/bill/pay/success/charge?orderKey=${bean.formKey}")
            }
            // Types 12 and 27 open the same refund screen, keyed by formKey.
            12 -> startActivity<DepositRefundActivity>("from" to "AlreadyTaskActivity", "key" to bean.formKey)
            13,14 -> {
                val key = bean.key
            }
            15 -> {
                startActivityForResult<EpidemicDailyActivity>(1002,"key" to bean.key, "formKey" to bean.formKey)
            }
            16 -> {
                startActivityForResult<EpidemicInfoActivity>(1002,"key" to bean.key)
            }
            25 -> {
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/bill/detail/?formKey=${bean.formKey}")
            }
            26 ->{
                startActivity<AreaChangeActivity>("from" to "AlreadyTaskActivity", "key" to bean.formKey)
            }
            27 -> startActivity<DepositRefundActivity>("from" to "AlreadyTaskActivity", "key" to bean.formKey)
            29 -> {
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/detail/${bean.formKey}")
            }
            35 -> {
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/application-details?formKey=${bean.formKey}&isDone=1")
            }
            36 -> {//任务异常
                startActivity<TaskExceptionActivity>(
                    "key" to bean.formKey,
                    "from" to "AlreadyTask")
            }
            37 -> {//添加通道
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL+"/work-order/addTask/1?formKey="+bean.formKey)
            }
            38 -> {//查找事项
                startActivity<FindWorkActivity>("key" to bean.formKey)
            }
            39 -> {//环卫部日日清
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/waste-daily?formKey=${bean.formKey}")
            }
            40 -> {//车辆检查
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/vehicle?formKey=${bean.formKey}")
            }
            41 -> {//通道日检，服务中心日检
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/service-centre-daily?formKey=${bean.formKey}")
            }
        }
    }

    /**
     * Handles rows that are join requests: opens the application detail page, or sends approve and
     * refuse calls. The results of those calls arrive in the observers set up in subscribeUI.
     */
    inner class JoinTaskItemClick : TaskDataAdapter.OnJoinTeamTaskItemClickListener{
        override fun onJoinTeamItemClick(bean: TaskRow) {
            // The detail URL is JOIN_APPLY_DETAIL with the formKey appended as a path segment.
            startActivity<CommonWebActivity>("url" to UrlConstants.JOIN_APPLY_DETAIL + "/" + bean.formKey, "id" to bean.formKey)
        }

        override fun onPassButtonClick(bean: TaskRow, position: Int) {
            // This loading dialog stays up until the agree-result observer calls hideLoading.
            showLoading(null)
            this@AlreadyTaskActivity.mPosition = position
            // The request identifies the join application by the row's formKey.
            val map = mapOf("key" to bean.formKey)
            mTeamViewModel.agreeStaffJoin(map)
        }

        override fun onRefuseButtonClick(bean: TaskRow, position: Int) {
            showLoading(null)
            this@AlreadyTaskActivity.mPosition = position
            val map = mapOf("key" to bean.formKey)
            mTeamViewModel.refuseStaffJoin(map)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_already_task

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for request code 1002 reloads the list. Cancelled results and other
        // codes are ignored.
        if(Activity.RESULT_OK==resultCode){
            when(requestCode){
                1002 ->
                    onRefresh()
            }
        }
    }

    private fun getTaskData() {
        // The pageSize of 10 here must match the 10 used in onLoadMoreRequested, or the has-more
        // check will drift.
        var map = mapOf("currentPage" to mPage, "pageSize" to 10, "processStatus" to mProcessStatus)
        mTaskViewModel.getTaskList(map)
    }
}
