package com.elvitra.executive.modules.matter.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.base.ContainerActivity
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
import com.elvitra.executive.modules.task.adapter.TaskDataAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.MatterRecordParam
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.FindWorkActivity
import com.elvitra.executive.modules.task.ui.TaskExceptionActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import kotlinx.android.synthetic.main.activity_matter_record.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 空间事项的事项记录和我的待办的事项
 */
class MatterRecordActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener, TaskDataAdapter.OnCommunicationItemClickListener,
    TaskDataAdapter.OnWorkOrderItemClickListener {

    //=========ViewModel===========
    private lateinit var mTaskViewModel: TaskViewModel
    /**
     * Serves the team-join approval flow: its agree and refuse calls are made from
     * JoinTaskItemClick, and their results are observed in subscribeUI.
     */
    private lateinit var mTeamViewModel: CommunicateViewModel

    //=========任务相关=========
    private lateinit var mAdapter: TaskDataAdapter
    //任务列表总长度
    private var mTaskTotal = 0

    //请求第一页
    private var mPage: Int = 1

    //任务类别
    private var mProcessStatus: String = "1"

    //列表点击后的item的position
    private var mPosition = -1

    /**
     * Strings read from the launching intent under "listString". They are sent with every page
     * request as the filter list of MatterRecordParam, or replaced by an empty list when absent.
     */
    var list:ArrayList<String>? = null
    private var state:String? = null

    /**
     * The view models and list are wired before any request. The observers are attached in
     * subscribeUI before getTaskData asks for page one, so the first response has a consumer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        list = intent.getStringArrayListExtra("listString")
        mTaskViewModel =
            ViewModelProviders.of(this, TaskViewModelFactory())
                .get(TaskViewModel::class.java)
        mTeamViewModel =
            ViewModelProviders.of(this, CommunicateViewModelFactory())
                .get(CommunicateViewModel::class.java)
        bl_list.setOnRefreshListener(this)
        // Shows the spinner for the initial load. Only the matter-record observer turns it off, on
        // page one or on a failed response.
        bl_list.isRefreshing = true
        bl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TaskDataAdapter()
        mAdapter.setType(mProcessStatus)
        mAdapter.loadMoreView = CustomLoadMoreView()
        mAdapter.setOnLoadMoreListener(this, bl_list.baseRecyclerView)
        mAdapter.setOnJoinTeamTaskItemClickListener(JoinTaskItemClick())
        mAdapter.setOnCommunicationItemClickListener(this)
        mAdapter.setOnWorkOrderItemClickListener(this)
        val dimension = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        bl_list.baseRecyclerView.addItemDecoration(ItemDecoration(0, 0, dimension, 0))
        bl_list.baseRecyclerView.adapter = mAdapter
        subscribeUI(mAdapter)
        initRxbus()
        getTaskData()
    }

    private fun subscribeUI(adapter: TaskDataAdapter) {
        // A null value is handled as a failed load. The error view is shown, and on a later page
        // mPage is rolled back so the next load-more retries the same page. For example, a failure
        // on page 3 resets mPage to 2 and marks load-more as failed.
        mTaskViewModel.matterRecordListResult.observe(this, Observer { vo ->
            if (vo == null) {
                adapter.setEmptyView(R.layout.error_view)
                bl_list.isRefreshing = false
                if (this.mPage > 1) {
                    this.mPage--
                    adapter.loadMoreFail()
                }
                return@Observer
            }
            // Keeps the server-side total so that onLoadMoreRequested can decide whether another
            // page exists.
            mTaskTotal = vo.total

            // Page one replaces the whole adapter content. An empty result clears old rows before
            // the empty view is set, so stale items from a previous refresh do not remain.
            if (this.mPage == 1) {
                if (vo.rows.isEmpty()) {
                    adapter.setNewData(emptyList())
                    adapter.setEmptyView(R.layout.empty_view)
                } else
                    adapter.setNewData(vo.rows)
                bl_list.isRefreshing = false
            } else {
                // Later pages only append. An empty later page adds nothing but still completes
                // load-more below.
                if (vo.rows.isNotEmpty()) {
                    adapter.addData(vo.rows)
                }
            }
            // Reached on every non-null response, so the adapter can accept the next load-more
            // request.
            adapter.loadMoreComplete()
        })
        // Agree and refuse share the same handling. The loading dialog is closed, the list is
        // reloaded from page one only on success, and the server message is toasted in either
        // case.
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
        // Any bus event with code 3 or 4 reloads the list from the first page. Other codes are
        // ignored.
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe {
            when (it.code) {
                3, 4 -> {
                    onRefresh()
                }
            }
        })
    }

    /**
     * Resets paging only. The existing rows stay visible until the page-one response replaces them
     * in the observer.
     */
    override fun onRefresh() {
        this.mPage = 1
        getTaskData()
    }

    override fun onLoadMoreRequested() {
        // Assumes the page size of 10 used in getTaskData. With a total of 25 on page 2, 25 - 20 =
        // 5 > 0, so page 3 is requested. On page 3, 25 - 30 < 0, so load-more ends.
        if (mTaskTotal - this.mPage * 10 > 0) {
            this.mPage++
            getTaskData()
        } else
            mAdapter.loadMoreEnd()
    }

    override fun onCommunicationItemClick(bean: TaskRow) {
        // Opens a one-to-one chat addressed to the row's fromAccount, titled with its userName.
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C
        chatInfo.id = bean.fromAccount
        chatInfo.chatName = bean.userName
        startActivity<ChatActivity>("chatInfo" to chatInfo)
    }

    //点击事件
    override fun onWorkOrderItemClick(bean: TaskRow) {
        // Dispatches on the row's taskType to a native screen or a web page. A type not listed
        // here does nothing on click.
        when (bean.taskType) {
            4 -> {// 巡检
                val processStatus = bean.processStatus.toString()
            }
            // Types 12 and 27 open the same deposit screen with identical extras, differing only
            // by case.
            12 -> {// 押金提领
                startActivity<DepositRefundActivity>(
                    "from" to "MatterRecordActivity",
                    "key" to bean.formKey
                )
            }
            // The task key is nested in a Bundle under "id", which ContainerActivity receives as
            // its "bundle" extra.
            13, 14 -> {// 绩效考核或部门评价
                val taskKey = bean.key
                val bundle = Bundle()
                bundle.putString("id", taskKey)
                startActivity<ContainerActivity>("bundle" to bundle)
            }
            // Web cases build a page address from H5_BASE_URL and the row's formKey. This one also
            // passes the row key as primaryKey.
            22 -> {
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/invoice/taskdetail?key=${bean.formKey}&primaryKey=${bean.key}" )
            }
            25 -> {
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/bill/detail/?formKey=${bean.formKey}" )
            }
            26 -> {// 区域变更
                startActivity<AreaChangeActivity>("from" to "MatterRecordActivity","key" to bean.formKey)
            }
            27 -> {// 押金退回
                startActivity<DepositRefundActivity>("from" to "MatterRecordActivity","key" to bean.formKey)
            }
            29 -> {// 质量验收
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/decoration-inspectiond/detail/${bean.formKey}" )
            }
            34 -> {// 账单收费
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/bill/pay/success/charge?orderKey=${bean.formKey}")
            }
            35 -> {// 电子发票
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/task/application-details?formKey=${bean.formKey}&isDone=0" )
            }
            36 -> {// 异常报修
                startActivity<TaskExceptionActivity>(
                    "key" to bean.formKey,
                    "from" to "MatterRecord"
                )

            }
            37 -> {//紧急立项
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/work-order/addTask?projectKey=${bean.formKey}&isDone=0")
            }
            38 -> {// 寻找工单
                startActivity<FindWorkActivity>("key" to bean.formKey)
            }
            39 -> {
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/task/waste-daily?formKey=${bean.formKey}" )
            }
            40 -> {
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/task/vehicle?formKey=${bean.formKey}")
            }
            41 ->{
                //使用运维详情
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/task/service-centre-daily?formKey=${bean.formKey}")
            }
            // Only work-order types 1, 9, 10 and 28 are opened for a result. Request code 1002 is
            // what onActivityResult checks to decide whether to reload.
            1, 9, 10, 28 -> {
                startActivityForResult<OrderDetailsActivity>(1002,"from" to "MatterRecord", "key" to bean.key, "id" to bean.formKey,
                    "type" to bean.processStatus,"typeOfWorkOrder" to bean.taskType
                )
            }
        }
    }

    //返回更新
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The list is refreshed only when the order-details screen returns RESULT_OK for request
        // 1002. Cancelled returns and other request codes leave the list as is.
        super.onActivityResult(requestCode, resultCode, data)
        when{
            resultCode == Activity.RESULT_OK && requestCode == 1002 -> onRefresh()
        }
    }


    /**
     * 获取我发起的事项列表
     */
    private fun getTaskData() {
        // Always requests 10 rows for the current mPage. This size must match the arithmetic in
        // onLoadMoreRequested.
        if(list == null) mTaskViewModel.postMatterRecord(MatterRecordParam(mPage, 10, mutableListOf()))
        else mTaskViewModel.postMatterRecord(MatterRecordParam(mPage, 10, list!!))
    }

    override fun getLayoutId(): Int = R.layout.activity_matter_record

    /**
     * An inner class, so the join-approval callbacks can reach the activity's view model, loading
     * dialog and mPosition.
     */
    inner class JoinTaskItemClick : TaskDataAdapter.OnJoinTeamTaskItemClickListener {
        override fun onJoinTeamItemClick(bean: TaskRow) {
            // Shows the join application as a web page addressed by formKey, also passing formKey
            // as "id".
            startActivity<CommonWebActivity>(
                "url" to "${UrlConstants.JOIN_APPLY_DETAIL}/${bean.formKey}",
                "id" to bean.formKey
            )
        }

        override fun onPassButtonClick(bean: TaskRow, position: Int) {
            // The loading dialog opened here is closed by the agree observer in subscribeUI,
            // whether the call succeeds or not.
            showLoading(null)
            // Records the clicked row. On success, however, the whole list is reloaded rather than
            // just this position being updated.
            mPosition = position
            mTeamViewModel.agreeStaffJoin(mapOf(Pair("key", bean.formKey)))
        }

        override fun onRefuseButtonClick(bean: TaskRow, position: Int) {
            // Mirrors onPassButtonClick, but calls refuseStaffJoin. Its result goes to the refuse
            // observer.
            showLoading(null)
            mPosition = position
            mTeamViewModel.refuseStaffJoin(mapOf(Pair("key", bean.formKey)))
        }

    }

}
