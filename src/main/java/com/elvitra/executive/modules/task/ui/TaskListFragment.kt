/*
 * Shows a paged, pull-to-refresh list of task rows in one of two kinds, chosen by the status
 * argument: the pending list, which always requests processStatus "2", or the general list
 * filtered by the task_type argument. initView builds the adapter, registers observers on the
 * TaskViewModel results and then asks for the first page. onRefresh resets to page 1 and
 * onLoadMoreRequested advances mPage while rows remain; both observers read mPage to decide
 * between replacing and appending rows. Every response's total is posted on RxBus, and bus events
 * with code 3 or 4, or the fragment becoming visible, trigger a refresh. The latest punch record
 * decides whether the track service is stopped or started with the project's fence points.
 */
package com.elvitra.executive.modules.task.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.baidu.geofence.model.DPoint
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.UrlConstants
import com.elvitra.executive.data.bean.punch.GetPunchRecordVO
import com.elvitra.executive.data.bean.task.TaskRow
import com.elvitra.executive.modules.communicate.ui.ChatActivity
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.bean.ManageUnitListVO
import com.elvitra.executive.modules.login.model.bean.Position
import com.elvitra.executive.modules.task.adapter.TaskDataAdapter
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.response.TaskPointVO
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.service.TaskTrackService
import com.elvitra.executive.util.TaskItemClickUtils
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import kotlinx.android.synthetic.main.fragment_task_list.view.*

import org.jetbrains.anko.startService
import org.jetbrains.anko.support.v4.startActivity

/**
 * @desc 任务列表
 */
class TaskListFragment() : BaseFragment(), SwipeRefreshLayout.OnRefreshListener
    , TaskDataAdapter.OnWorkOrderItemClickListener
    , BaseQuickAdapter.RequestLoadMoreListener
    , TaskDataAdapter.OnCommunicationItemClickListener {
    // The status is kept in the arguments, so a fragment that the system recreates keeps it.
    constructor(status: Int) : this() {
        arguments = Bundle().apply { putInt("status", status) }
    }
    // Falls back to 0 when there are no arguments or no "status" key, which sends every request
    // through getTaskData, the same as MY_ORDER.
    val status get() = arguments?.getInt("status") ?: 0

    private lateinit var mAdapter: TaskDataAdapter

    // Sent as processStatus by getTaskData and given to the adapter through setType; it stays "0"
    // unless a task_type string argument exists when initView runs.
    private var mProcessStatus = "0"

    // One-based page number used by both lists; the observers treat 1 as a fresh load and any
    // other value as an appended page.
    private var mPage = 1

    // Total row count from the latest response of either list; onLoadMoreRequested compares it
    // with mPage * 10 to decide whether another page exists.
    private var mTaskTotal: Int = 0

    /** 当前考勤打卡记录 **/
    private var currentPunchRecordVO: GetPunchRecordVO? = null

    /** 电子围栏key **/
    var projectKey: String? = null

    private var qrCoderKey: String? = null
    private var qrDate: String? = null
    private var position: String? = null
    private var positions: List<Position>? = null
    private var manageUnitList: List<ManageUnitListVO>? = null

    // Scoped to this fragment, so the list observers, the punch record request and the fence
    // lookup all go through the same instance.
    private val mTaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    /**
     * 登录ViewModel
     */
    private val loginVM: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory())
            .get(LoginViewModel::class.java)
    }

    companion object {
        //待处理 工单类型
        const val PENDING_PROCESSING_ORDER = 777

        //我的 工单类型
        const val MY_ORDER = 666

        const val ORDER_DETAIL_REQUEST = 1002

        /** 上下班打卡 **/
        const val WORK_STATUS = 1003
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        arguments?.run {
            getString("task_type")?.let { mProcessStatus = it }
        }

        requireView().srl_task_list.setOnRefreshListener(this)
        // The spinner is cleared only by the page-1 branch or the null-result branch of the list
        // observers.
        requireView().srl_task_list.isRefreshing = true

        //初始化RecyclerView
        requireView().srl_task_list.baseRecyclerView.let {
            it.layoutManager = LinearLayoutManager(mContext)
            mAdapter = TaskDataAdapter().apply {
                setType(mProcessStatus)
                setLoadMoreView(CustomLoadMoreView())
                // The RecyclerView is passed along with this fragment so that load-more on that
                // list calls onLoadMoreRequested.
                setOnLoadMoreListener(this@TaskListFragment, it)
                setOnJoinTeamTaskItemClickListener(JoinTaskItemClick())
                setOnCommunicationItemClickListener(this@TaskListFragment)
                setOnWorkOrderItemClickListener(this@TaskListFragment)
            }
            // dp_10 is converted to whole pixels and given only as the third ItemDecoration
            // argument; the other three are zero.
            val space = mContext.resources.getDimension(R.dimen.dp_10).toInt()
            it.addItemDecoration(ItemDecoration(0, 0, space, 0))
            it.adapter = mAdapter
        }

        // The adapter must exist before subscribeUI receives it, and the observers are attached
        // before the first list and punch record requests are sent.
        subscribeUI(mAdapter)
        initRxbus()
        observeGetPunchRecord()
        // Only PENDING_PROCESSING_ORDER loads the pending list; MY_ORDER and every other value
        // load the general list.
        when (status) {
            MY_ORDER -> {
                getTaskData()
            }

            PENDING_PROCESSING_ORDER -> {
                getPendingTaskData()
            }

            else -> {
                getTaskData()
            }
        }

        //获取打卡记录
        mTaskViewModel.getPunchRecord()
    }

    /**
     * 获取当前打卡记录
     */
    private fun observeGetPunchRecord() {
        mTaskViewModel.getPunchRecordResult
            .observe(this, Observer<BaseResponse<List<GetPunchRecordVO>>> {
                // A null response is ignored, a failed one shows its message if there is one, and
                // an empty data list leaves currentPunchRecordVO unchanged.
                if (it == null) {
                    return@Observer
                }
                if (!it.isSuccess()) {
                    it.getMessage()?.run {
                        showToast(this)
                    }
                    return@Observer
                }
                if (!it.data.isNullOrEmpty()) {
                    // Only the first record is used; it is stored before branching because
                    // toStartTrackService reads its projectKey from the field.
                    val punchRecordVO = it.data.get(0)
                    currentPunchRecordVO = punchRecordVO
                    // 判断上班下班打卡状态
                    if (punchRecordVO.isGoToWorkStatus()) {
                        goToWorkStatus(punchRecordVO)
                    } else {
                        goOffWorkStatus(punchRecordVO)
                    }
                }
            })
    }

    /**
     * 已经上班打卡
     */
    private fun goToWorkStatus(punchRecordVO: GetPunchRecordVO) {
        // Reached when the first punch record reports isGoToWorkStatus.
        stopTrackService()

    }

    /**
     * 未上班打卡
     */
    private fun goOffWorkStatus(punchRecordVO: GetPunchRecordVO) {
        // Reached when isGoToWorkStatus is false; currentPunchRecordVO has already been set to
        // this record, so the start path can read it.
        toStartTrackService()

    }

    private fun initRxbus() {
        // The subscription is handed to the base fragment's subscription method; only codes 3 and
        // 4 act, by showing the spinner and reloading page 1.
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe {
            when (it.code) {
                3, 4 -> {

                    if (requireView().srl_task_list != null) {
                        requireView().srl_task_list.isRefreshing = true
                        onRefresh()
                    }
                }
            }
        })
    }

    private fun subscribeUI(adapter: TaskDataAdapter) {

        mTaskViewModel.taskListResult.observe(this, Observer {

            if (it != null) {
                mTaskTotal = it.total

                // Broadcasts the total as text with code MY_ORDER. The pending list posts its total
                // with PENDING_PROCESSING_ORDER.
                RxBus.getDefault().post(Event("$mTaskTotal", MY_ORDER))

                when (mPage) {
                    // On page 1 the rows replace the adapter data and the empty prompt is toggled;
                    // for example, a refresh that returns total 0 and no rows shows the no-data
                    // prompt and an empty list.
                    1 -> {
                        if (it.rows.isEmpty()) {
                            requireView().error_view.visibility = View.VISIBLE
                            requireView().prompt_view_tv.text = "暂无数据"
                        } else {
                            requireView().error_view.visibility = View.GONE
                        }
                        adapter.setNewData(it.rows)
                        requireView().srl_task_list.isRefreshing = false
                    }

                    else -> {
                        // Later pages only append, so an empty page adds nothing, but
                        // loadMoreComplete below still runs.
                        if (!it.rows.isEmpty()) {
                            adapter.addData(it.rows)
                        }
                    }
                }
            } else {
                // A null result counts as a load failure: the list is emptied, the network error
                // prompt is shown, and the early return skips loadMoreComplete.
                requireView().error_view.visibility = View.VISIBLE
                requireView().prompt_view_tv.text = "网络加载错误"
                requireView().srl_task_list.isRefreshing = false
                adapter.setNewData(emptyList())
                return@Observer
            }

            adapter.loadMoreComplete()
        })

        // Mirrors the general-list observer but posts its total with PENDING_PROCESSING_ORDER;
        // both write the same mTaskTotal that paging reads.
        mTaskViewModel.taskPendingListResult.observe(this, Observer {

            if (it != null) {
                mTaskTotal = it.total

                RxBus.getDefault().post(Event("$mTaskTotal", PENDING_PROCESSING_ORDER))

                when (mPage) {

                    1 -> {
                        if (it.rows.isEmpty()) {
                            requireView().error_view.visibility = View.VISIBLE
                            requireView().prompt_view_tv.text = "暂无数据"
                        } else {
                            requireView().error_view.visibility = View.GONE
                        }
                        adapter.setNewData(it.rows)
                        requireView().srl_task_list.isRefreshing = false
                    }

                    else -> {
                        if (!it.rows.isEmpty()) {
                            adapter.addData(it.rows)
                        }
                    }
                }
            } else {
                requireView().error_view.visibility = View.VISIBLE
                requireView().prompt_view_tv.text = "网络加载错误"
                requireView().srl_task_list.isRefreshing = false
                adapter.setNewData(emptyList())
                return@Observer
            }
            adapter.loadMoreComplete()
        })
    }

    override fun onRefresh() {
        // Resetting mPage before the request makes the observer replace the data instead of
        // appending to it.
        mPage = 1
        when (status) {
            MY_ORDER -> {
                getTaskData()
            }

            PENDING_PROCESSING_ORDER -> {
                getPendingTaskData()
            }

            else -> {
                getTaskData()
            }
        }
    }

    override fun onLoadMoreRequested() {

        // The 10 matches pageSize in both request builders. With total 25: after page 1, 25 - 10 =
        // 15 > 0 so page 2 loads; after page 2, 5 > 0 so page 3 loads; after page 3, 25 - 30 < 0
        // so loadMoreEnd. A total of exactly 20 stops after page 2, because 20 - 20 = 0.
        if (mTaskTotal - mPage * 10 > 0) {
            mPage++
            when (status) {
                MY_ORDER -> {
                    getTaskData()
                }

                PENDING_PROCESSING_ORDER -> {
                    getPendingTaskData()
                }

                else -> {
                    getTaskData()
                }
            }
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    inner class JoinTaskItemClick : TaskDataAdapter.OnJoinTeamTaskItemClickListener {
        override fun onJoinTeamItemClick(bean: TaskRow) {

            // The row's formKey is appended as a path segment to JOIN_APPLY_DETAIL and is also
            // passed as the "id" extra.
            startActivity<CommonWebActivity>("url" to UrlConstants.JOIN_APPLY_DETAIL + "/${bean.formKey}", "id" to bean.formKey)
        }

        override fun onPassButtonClick(bean: TaskRow, position: Int) {
            showLoading(null)
            mPosition = position
        }

        override fun onRefuseButtonClick(bean: TaskRow, position: Int) {
            showLoading(null)
            mPosition = position
        }
    }

    // Starts at -1 and is set by the pass and refuse buttons to the clicked row's adapter
    // position.
    private var mPosition: Int = -1

    override fun onCommunicationItemClick(bean: TaskRow) {

        // Builds a one-to-one C2C conversation keyed by the row's fromAccount and titled with its
        // userName, then passes it to ChatActivity as the "chatInfo" extra.
        val chatInfo = ChatInfo().apply {
            type = TIMConversationType.C2C
            id = bean.fromAccount
            chatName = bean.userName
        }
        startActivity<ChatActivity>("chatInfo" to chatInfo)
    }

    override fun onWorkOrderItemClick(bean: TaskRow) {
        TaskItemClickUtils.onWorkOrderItemClick(this, bean)
    }

    private fun getTaskData() {
        // The page size of 10 here and in getPendingTaskData has to match the factor in
        // onLoadMoreRequested, or paging would stop early or request empty pages.
        val params = mutableMapOf<String, Any>()
        params["currentPage"] = mPage

        params["pageSize"] = 10
        params["processStatus"] = mProcessStatus

        mTaskViewModel.getTaskList(params)
    }

    private fun getPendingTaskData() {
        val params = mutableMapOf<String, Any>()
        params["currentPage"] = mPage

        params["pageSize"] = 10
        // Fixed at "2" whatever mProcessStatus holds.
        params["processStatus"] = "2"

        mTaskViewModel.getPendingTaskList(params)
    }

    private fun toStartTrackService() {
        // Does nothing while the service is running, when no punch record is stored, or when the
        // record has no projectKey.
        if (!TaskTrackService.isServiceRunning()) {
            val currentPunch = currentPunchRecordVO
            currentPunch?.let { punchRecord ->
                punchRecord.projectKey?.let { key ->
                    val params = HashMap<String, String>()
                    params["projectKey"] = key
                    // A one-off LiveData filled by railBorderList. Its observer removes itself
                    // after starting the service, so later values cannot start it again; a null or
                    // empty list returns early and leaves the observer attached.
                    val taskPointVOLiveData = MutableLiveData<List<TaskPointVO>>()
                    taskPointVOLiveData.observe(this@TaskListFragment, Observer {
                        if (it.isNullOrEmpty()) {
                            return@Observer
                        }
                        val pointList = ArrayList<DPoint>()
                        it.forEach {
                            val latitude = it.latitude!!.toDouble()
                            val longitude = it.longitude!!.toDouble()
                            pointList.add(DPoint(latitude, longitude))
                        }
                        // The project key and the fence points are passed as the "key" and
                        // "dPoints" extras, one DPoint per returned TaskPointVO in the order
                        // received.
                        requireActivity().startService<TaskTrackService>("key" to key,"dPoints" to pointList)
                        taskPointVOLiveData.removeObservers(this@TaskListFragment)
                    })
                    mTaskViewModel.railBorderList(params, taskPointVOLiveData)
                }
            }
        }
    }

    private fun stopTrackService() {
        TaskTrackService.stopService()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // The view check means a hint that arrives before the layout exists only updates the hint;
    // once the view exists, each change to visible shows the spinner and reloads page 1.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (view?.srl_task_list != null) {
            if (isVisibleToUser) {
                requireView().srl_task_list.isRefreshing = true
                onRefresh()
            }
        }
    }
}
