/*
 * Shows a swipe-refreshable, paged list of work orders, ten per page, for the list kind chosen by
 * the bundle's status argument. Any other status value loads the receiving list. Each list request
 * goes through NewTaskViewModel with the current page and filter. Results come back on
 * orderReceivingListLiveData: page 1 replaces the list and later pages are appended. Many triggers
 * reload page 1: EventBus and RxBus events, activity results, becoming visible, accepting an order
 * and the filter dialog. The punch record from TaskViewModel decides whether the location tracking
 * service is stopped or started with geofence points for its project key.
 */
package com.elvitra.executive.modules2.task

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.baidu.geofence.model.DPoint
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.manager.AppManager
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.OrderReceivingList
import com.elvitra.executive.data.bean.TaskFilterBean
import com.elvitra.executive.data.bean.punch.GetPunchRecordVO
import com.elvitra.executive.data.param.OrderReceivingListParam
import com.elvitra.executive.data.param.OrderTypeAndPrimaryKeyParam
import com.elvitra.executive.event.OrderReceiptEvent
import com.elvitra.executive.event.OrderReceivingEvent
import com.elvitra.executive.event.ReducedFlowMenuEvent
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.response.TaskPointVO
import com.elvitra.executive.modules2.adapter.NewTaskDataAdapter
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.elvitra.executive.service.TaskTrackService
import com.elvitra.executive.widget.DialogHelper

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_task_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.startService

/**
 * Acts as its own refresh and load-more listener, so onRefresh and onLoadMoreRequested are the two
 * entry points that drive paging.
 */
class NewTaskListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Built on the first showFilter call and kept, so later calls reuse the same dialog and its
     * selections.
     */
    private var openTaskFilterDialog: Dialog? = null

    companion object {
        /**
         * Compared against status to pick the list endpoint and to filter EventBus events; status
         * is also sent as the code of the RxBus total event.
         */
        const val ORDER_RECEIVING_LIST = 666//待接单
        const val ORDER_PROCESSING_LIST = 777//处理中
        const val ORDER_COMPLETED_LIST = 888//已完结
        const val BUNDLE_KEY_STATUS = "key_status"
        const val ORDER_DETAIL_REQUEST = 1002
        const val WORK_STATUS = 1003
    }

    private var position: String? = null

    /**
     * If there are no arguments or no key, this is 0, which makes initView relaunch MainActivity
     * and falls through to the receiving list.
     */
    private val status: Int by lazy {
        arguments?.getInt(BUNDLE_KEY_STATUS, 0) ?: 0
    }

    /**
     * One-based page counter. onRefresh resets it, onLoadMoreRequested increments it, and the list
     * observer reads it to choose between replacing and appending.
     */
    private var mPage = 1

    private lateinit var mAdapter: NewTaskDataAdapter

    /**
     * Holds the total from the latest list response, which is the only input to the load-more stop
     * rule.
     */
    private var mTaskTotal = 0
    /**
     * Ids of the selected task types, sent with every list request; showFilter rebuilds it on
     * confirm.
     */
    var taskInfoTypeList = mutableListOf<String>()

    private val mTaskViewModel: TaskViewModel by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory())[TaskViewModel::class.java]
    }
    private val mNewTaskViewModel: NewTaskViewModel by lazy {
        ViewModelProviders.of(this, NewTaskViewModelFactory())[NewTaskViewModel::class.java]
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_task_list
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let { bundle ->
            bundle.getString("task_type", "")?.let { mProcessStatus = it }
        }

        // A zero status means the fragment was created without its argument, so all activities are
        // finished and MainActivity starts in a new task; any exception is swallowed and setup
        // continues.
        if (status == 0) {
            try {
                AppManager.getAppManager().finishAllActivity()
                val intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } catch (e: Exception) {

            }
        }
        srl_task_list.setOnRefreshListener(this)
        // The spinner is shown before the first load and is cleared by the list observer on a
        // page-1 result or on a null result.
        srl_task_list.isRefreshing = true
        srl_task_list.baseRecyclerView.apply {
            layoutManager = LinearLayoutManager(mContext)
        }.also { recyclerView ->
            mAdapter = NewTaskDataAdapter().also { adapter ->
                adapter.setLoadMoreView(CustomLoadMoreView())
                // Attaches load-more to this recycler so that reaching its end calls
                // onLoadMoreRequested.
                adapter.setOnLoadMoreListener(this@NewTaskListFragment, recyclerView)
                recyclerView.addItemDecoration(
                   ItemDecoration(
                        0, 0, 0,
                        mContext.resources.getDimension(R.dimen.dp_10).toInt()
                    )
                )
                recyclerView.adapter = adapter
            }
        }
        // mAdapter is a lateinit assigned just above; calling these helpers earlier would throw
        // when they touch the adapter.
        setupListener()
        subscribeUI(mAdapter)
        initRxbus()
        observeGetPunchRecord()
        // Initial load; mPage is still 1 here, so the result replaces the list.
        when (status) {
            ORDER_PROCESSING_LIST -> orderProcessingList() //处理中
            ORDER_RECEIVING_LIST -> getReceivingList() //待接单
            ORDER_COMPLETED_LIST -> orderCompletedList() //已完结
            else -> getReceivingList()
        }
        // The answer arrives through the observer registered in observeGetPunchRecord and decides
        // whether tracking runs.
        mTaskViewModel.getPunchRecord()
    }

    private var mProcessStatus = "0"
    private fun setupListener() {
        srl_task_list.baseRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires only when a drag begins, so each gesture posts a single
                // ReducedFlowMenuEvent, not one per scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(ReducedFlowMenuEvent())
                }
            }
        })

        mAdapter.setOnItemClickListener { adapter, view, position ->
            NewTaskItemClickUtils.onWorkOrderItemClick(
                this,
                mAdapter.data[position]
            )
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // The record is stored in receivingItem so the orderReceivingLiveData observer can
                // open it once acceptance succeeds. The loading dialog cannot be cancelled and is
                // hidden only by that observer. A null primaryKey is sent as an empty string.
                R.id.tv_receiving_btn -> {
                    receivingItem = mAdapter.data[position]
                    receivingItem?.also { item ->
                        showLoadingCannotCancel("")
                        mNewTaskViewModel.orderReceiving(
                            OrderTypeAndPrimaryKeyParam(
                                item.orderType,
                                item.primaryKey ?: ""
                            )
                        )
                    }
                }
            }
        }
    }

    var projectKey: String? = null
    /**
     * Every fragment instance receives this event, but only the one showing the receiving list
     * reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderReceivingEvent) {
        if (status == ORDER_RECEIVING_LIST) {
            srl_task_list.isRefreshing = true
            onRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderReceiptEvent) {
        // Only the processing-list instance reloads on a receipt event.
        if (status == ORDER_PROCESSING_LIST) {
            srl_task_list.isRefreshing = true
            onRefresh()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here pairs with unregistration in onDestroyView, so the handlers that use
        // srl_task_list run only while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private var currentPunchRecordVO: GetPunchRecordVO? = null
    private fun observeGetPunchRecord() {
        // Only the first record of a successful response is used; an empty list changes nothing,
        // and a failure shows the server message.
        mTaskViewModel.getPunchRecordResult.observe(this, object :
            Observer<BaseResponse<List<GetPunchRecordVO>>> {
            override fun onChanged(it: BaseResponse<List<GetPunchRecordVO>>?) {
                it?.let { response ->
                    if (response.isSuccess) {
                        response.data?.also { data ->
                            if (data.isNotEmpty()) {
                                response.data[0].apply {
                                    // Kept so toStartTrackService can read its projectKey.
                                    currentPunchRecordVO = this
                                    if (isGoToWorkStatus()) {
                                        goToWorkStatus(this)
                                    } else {
                                        goOffWorkStatus(this)
                                    }
                                }
                            }
                        }
                    } else {
                        response.message?.let { message -> showToast(message) }
                    }
                }
            }
        })
    }

    private fun goToWorkStatus(punchRecordVO: GetPunchRecordVO) {
        // 上班时间停止定位服务
        stopTrackService()
    }

    private fun goOffWorkStatus(punchRecordVO: GetPunchRecordVO) {
        // 下班开启定位服务
        toStartTrackService()
    }

    /**
     * Codes 3 and 4 both reload page 1. The null check is needed because the synthetic view is
     * null when an event arrives after the view is gone.
     */
    private fun initRxbus() {
        subscription(
            RxBus.getDefault().toObservable(Event::class.java).subscribe(
                Consumer {
                    when (it.code) {
                        3 -> {
                            if (srl_task_list != null) {
                                srl_task_list.isRefreshing = true
                                onRefresh()
                            }
                        }
                        4 -> {
                            if (srl_task_list != null) {
                                srl_task_list.isRefreshing = true
                                onRefresh()
                            }
                        }
                    }

                })
        )
    }

    private var receivingItem: OrderReceivingList.Record? = null
    /**
     * A null result shows the network-error view and clears the list. Otherwise the total is
     * stored and broadcast with status as its code, which does not match the 3 or 4 handled in
     * initRxbus.
     */
    private fun subscribeUI(mAdapter: NewTaskDataAdapter) {
        mNewTaskViewModel.orderReceivingListLiveData.observe(this,
            Observer {
                when (it) {
                    null -> {
                        error_view.visibility = View.VISIBLE
                        prompt_view_tv.text = "网络加载错误"
                        srl_task_list.isRefreshing = false
                        mAdapter.setNewData(emptyList())
                    }
                    else -> {
                        mTaskTotal = it.total
                        RxBus.getDefault().post(Event(mTaskTotal.toString(), status))
                        if (mPage == 1) {
                            // An empty or missing first page shows the no-data prompt while still
                            // replacing the adapter data, so stale rows disappear.
                            if (it.records == null || it.records!!.isEmpty()) {
                                error_view.visibility = View.VISIBLE
                                prompt_view_tv.text = "暂无数据"
                            } else {
                                error_view.visibility = View.GONE
                            }
                            mAdapter.setNewData(it.records)
                            srl_task_list.isRefreshing = false
                        } else {
                            // Later pages append only when non-empty, but loadMoreComplete is
                            // still called so the footer does not stay in its loading state.
                            if (it.records != null && !it.records!!.isEmpty()) {
                                mAdapter.addData(it.records!!)
                            }
                        }
                        mAdapter.loadMoreComplete()
                    }
                }
            })

        // hideLoading runs before the null check so the non-cancellable dialog always closes. The
        // server message is toasted whether or not acceptance succeeded, and on success the
        // accepted order is opened and the list reloads.
        mNewTaskViewModel.orderReceivingLiveData.observe(this, Observer {
            hideLoading()
            it ?: return@Observer
            it.message?.also { message ->
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show()
            }
            if (it.isSuccess) {
                receivingItem?.also { item ->
                    NewTaskItemClickUtils.onWorkOrderItemClick(this, item)
                }
                srl_task_list.isRefreshing = true
                onRefresh()
            }
        })
    }

    override fun onRefresh() {
        // Resetting the page first makes the observer replace the list instead of appending to it.
        mPage = 1
        when (status) {
            ORDER_PROCESSING_LIST -> orderProcessingList() //处理中
            ORDER_RECEIVING_LIST -> getReceivingList() //待接单
            ORDER_COMPLETED_LIST -> orderCompletedList() //已完结
            else -> getReceivingList()
        }
    }

    override fun onLoadMoreRequested() {
        // The hard-coded 10 must match pageSize. With a total of 25: page 1 gives 15 > 0 and loads
        // page 2; page 2 gives 5 and loads page 3; page 3 gives -5 and ends. With a total of 20,
        // page 2 gives 0 and ends.
        if (mTaskTotal - mPage * 10 > 0) {
            mPage++
            when (status) {
                ORDER_PROCESSING_LIST -> orderProcessingList() //处理中
                ORDER_RECEIVING_LIST -> getReceivingList() //待接单
                ORDER_COMPLETED_LIST -> orderCompletedList() //已完结
                else -> getReceivingList()
            }
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * The three request builders differ only in the view-model method they call; each sends the
     * current page, size 10 and the current filter.
     */
    private fun getReceivingList() {
        OrderReceivingListParam().let {
            it.currentPage = mPage
            it.pageSize = 10
            it.taskInfoTypeList = taskInfoTypeList
            mNewTaskViewModel.orderReceivingList(it)
        }
    }

    private fun orderProcessingList() {
        OrderReceivingListParam().let {
            it.currentPage = mPage
            it.pageSize = 10
            it.taskInfoTypeList = taskInfoTypeList
            mNewTaskViewModel.orderProcessingList(it)
        }
    }

    private fun orderCompletedList() {
        OrderReceivingListParam().let {
            it.currentPage = mPage
            it.pageSize = 10
            it.taskInfoTypeList = taskInfoTypeList
            mNewTaskViewModel.orderCompletedList(it)
        }
    }

    /**
     * Does nothing if the service is already running or no punch record with a projectKey is
     * stored. The LiveData acts as a one-shot callback: null or empty point lists keep it
     * observing, and the first non-empty list converts points to DPoint, starts the service once
     * and removes the observer.
     */
    private fun toStartTrackService() {
        if (TaskTrackService.isServiceRunning()) return
        val projectKey = currentPunchRecordVO?.projectKey
        if (projectKey != null) {
            val map = hashMapOf<String, String>()
            map["projectKey"] = projectKey
            val data = MutableLiveData<List<TaskPointVO>>()
            data.observe(this, object : Observer<List<TaskPointVO>> {
                override fun onChanged(points: List<TaskPointVO>?) {
                    if (points == null || points.isEmpty())
                        return
                    val list = mutableListOf<DPoint>()
                    points.forEach {
                        list.add(DPoint(it.latitude!!.toDouble(), it.longitude!!.toDouble()))
                    }
                    requireActivity().startService<TaskTrackService>(
                        "key" to projectKey,
                        "dPoints" to list
                    )
                    data.removeObservers(this@NewTaskListFragment)
                }

            })
            // data is handed to railBorderList, and any value it receives triggers the observer
            // above.
            mTaskViewModel.railBorderList(map, data)
        }
    }

    private fun stopTrackService() {
        TaskTrackService.stopService()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // refresh whenever the opened page reports success
        when (resultCode) {
            Activity.RESULT_OK -> {
                srl_task_list.isRefreshing = true
                onRefresh()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The visibility hint can arrive before the view exists, so the null check guards the
        // synthetic view. Each change to visible reloads page 1.
        if (srl_task_list != null) {
            if (isVisibleToUser) {
                srl_task_list.isRefreshing = true
                onRefresh()
            }
        }
    }

    fun showFilter() {
        when (openTaskFilterDialog) {
            null -> {
                openTaskFilterDialog =
                    DialogHelper.openTaskFilterDialog(activity, object : DialogHelper.OpenTaskFilterConfirmListener {
                        // Replaces the filter with the ids of the selected items. Null entries are
                        // skipped, and a null list leaves the filter empty. Then it reloads from
                        // page 1 so the adapter data matches the new filter.
                        override fun onConfirm(taskList: MutableList<TaskFilterBean>?) {
                            taskInfoTypeList.clear()
                            taskList?.let {
                                for (item in it) {
                                    item?.let { s -> taskInfoTypeList.add(s.id.toString()) }
                                }
                            }
                            srl_task_list?.isRefreshing = true
                            onRefresh()
                        }
                    })
            }
            else -> {
                openTaskFilterDialog?.show()
            }
        }
    }
}
