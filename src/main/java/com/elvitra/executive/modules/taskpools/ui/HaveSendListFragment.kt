/*
 * Shows a paged list of redeployed work orders with pull-to-refresh and load-more, and opens a
 * screen chosen by each row's task type. initView builds the view model and adapter, attaches the
 * result observer, subscribes to the RxBus and then sends the first request. getHaveSendData posts
 * a request for the current page to the view model, and the observer either replaces or appends
 * rows depending on mPage. mPage and mTaskTotal are shared by the request builder, the observer
 * and onLoadMoreRequested. Bus events 4 and 5, and a RESULT_OK return from screens started for a
 * result, all reload from page 1.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.modules.epidemic.ui.EpidemicDailyActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicInfoActivity
import com.elvitra.executive.modules.matter.ui.fragment.adapter.HaveSendListAdapter
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.InSidePointCreateActivity
import com.elvitra.executive.modules.task.ui.OutSidePointCreateActivity
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModel
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModelFactory
import com.elvitra.executive.modules.taskpools.model.response.HaveSendVO
import com.elvitra.executive.modules.web.CommonWebActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_task_pools_list.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

//已转派
class HaveSendListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    HaveSendListAdapter.OnWorkOrderItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Starts as "0"; initView overwrites it whenever arguments exist, and uses the default passed
     * there if the "task_type" key is absent.
     */
    private var mProcessStatus: String = "0"// 工单状态
    /**
     * One-based page number; the observer replaces rows when it is 1 and appends them otherwise,
     * and a failed later page rolls it back.
     */
    private var mPage = 1
    private lateinit var mTaskViewModel: TaskPoolsViewModel
    private lateinit var mAdapter: HaveSendListAdapter
    /**
     * Row total from the last successful response; onLoadMoreRequested compares it with mPage
     * times the page size of 10.
     */
    private var mTaskTotal: Int = 0
    /**
     * Kept so the subscription can be disposed both before resubscribing and when the view is
     * destroyed.
     */
    private var mRxBusDisposable: Disposable? = null

    companion object {
        fun getInstance(): HaveSendListFragment {
            return HaveSendListFragment()
        }

        /**
         * Detail screens started with this code trigger a reload when they return RESULT_OK.
         */
        const val ORDER_DETAIL_REQUEST = 1002
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_task_pools_list
    }

    /**
     * The view model must be created before subscribeUI observes it and before getHaveSendData
     * calls it; the spinner stays on until the observer's first callback turns it off.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        arguments?.getString("task_type", "")?.also {
            mProcessStatus = it
        }
        mTaskViewModel = ViewModelProviders.of(this, TaskPoolsViewModelFactory())
            .get(TaskPoolsViewModel::class.java)
        srl_task_pools_list.setOnRefreshListener(this)
        srl_task_pools_list.setRefreshing(true)
        srl_task_pools_list.getBaseRecyclerView().layoutManager = LinearLayoutManager(mContext)
        val taskAdapter = HaveSendListAdapter()
        mAdapter = taskAdapter
        taskAdapter.bindToRecyclerView(srl_task_pools_list.getBaseRecyclerView())
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(this, srl_task_pools_list.getBaseRecyclerView())
        mAdapter.setOnWorkOrderItemClickListener(this)
        // dp_10 is resolved to pixels and truncated to an int for the item spacing.
        val spacingInPixels = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        srl_task_pools_list.getBaseRecyclerView()
            .addItemDecoration(ItemDecoration(0, 0, spacingInPixels, 0))
        srl_task_pools_list.getBaseRecyclerView().adapter = mAdapter
        subscribeUI(mAdapter)
        initRxbus()
        getHaveSendData()
    }

    //初始化 RxBus
    private fun initRxbus() {
        // Disposes any earlier subscription so that a repeated initView does not stack duplicate
        // listeners.
        mRxBusDisposable?.dispose()
        mRxBusDisposable = RxBus.getDefault().toObservable(Event::class.java).subscribe { event ->
            when (event.code) {
                // Codes 4 and 5 both reload from the first page, and all other codes are ignored.
                4 -> {
                    onRefresh()
                }

                5 -> {
                    onRefresh()
                }
            }
        }
    }

    private fun subscribeUI(adapter: HaveSendListAdapter) {
        mTaskViewModel.haveSendListResult.observe(this, Observer { response: BaseResponse<HaveSendVO>? ->
            srl_task_pools_list.setRefreshing(false)
            // Only a non-null response carrying non-null data counts as success; anything else
            // takes the error branch.
            if (null != response && null != response.data) {
                mTaskTotal = response.data.total
                // On page 1 the list is replaced, and an empty or null rows list clears it and
                // shows the empty view.
                if (mPage == 1) {
                    if (!response.data.rows.isNullOrEmpty()) {
                        adapter.setNewData(response.data.rows)
                    } else {
                        adapter.setNewData(emptyList())
                        adapter.setEmptyView(R.layout.empty_view)
                    }
                } else {
                    // On a later page with no rows nothing is appended, but loadMoreComplete still
                    // runs so the footer resets.
                    if (!response.data.rows.isNullOrEmpty()) {
                        adapter.addData(response.data.rows)
                    }
                }
                adapter.loadMoreComplete()
            } else {
                try {
                    val errMessage = response!!.message
                    val toast: Toast = Toast.makeText(requireActivity(), errMessage, Toast.LENGTH_SHORT)
                    toast.show()
                } catch (e: Exception) {

                }
                // A failed later page steps mPage back, so the next load-more asks for the same
                // page again, e.g. a failure on page 3 returns mPage to 2 and the retry requests
                // 3. A failure on page 1 leaves mPage at 1.
                if (mPage > 1) {
                    mPage--
                    adapter.loadMoreFail()
                }
                //设置异常视图
                adapter.setEmptyView(R.layout.error_view)
            }
        })
    }

    override fun onDestroyView() {
        // After this, bus events can no longer start requests for a fragment whose view is gone.
        mRxBusDisposable?.dispose()
        mRxBusDisposable = null
        super.onDestroyView()
    }

    override fun onRefresh() {
        // Resetting to 1 makes the observer replace the list instead of appending to it.
        mPage = 1
        getHaveSendData()
    }
    /**
     * 详情页返回后刷新数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for ORDER_DETAIL_REQUEST cause a reload; screens opened with plain
        // startActivity never report back here.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
               ORDER_DETAIL_REQUEST -> onRefresh()
            }
        }
    }

    private fun getHaveSendData() {
        // Parameters are sent in insertion order; the pageSize of 10 must match the 10 used in
        // onLoadMoreRequested.
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["currentPage"] = mPage
        map["pageSize"] = 10
        map["handle"] = "redeploy" //查询已转派工单
        mTaskViewModel.getHaveSendData(map)
    }

    //点击跳转详情
    override fun onWorkOrderItemClick(item: HaveSendVO.RowsBean) {
        // Types 1, 9, 10, 28, 15 and 16 are started for a result so that returning with RESULT_OK
        // reloads the list; the other listed types use plain startActivity, and unlisted types do
        // nothing.
        when (item.taskType) {
            // 跳转工单详情
            1, 9, 10, 28 -> {
                // The row's processStatus is passed under "type" and its taskType under
                // "typeOfWorkOrder".
                startActivityForResult(requireActivity().intentFor<OrderDetailsActivity>("from" to "haveSend",
                    "key" to item.key, "id" to item.formKey,
                    "type" to item.processStatus, "typeOfWorkOrder" to item.taskType), ORDER_DETAIL_REQUEST)
            }
            // 跳转退费工单
            12 -> {
                requireActivity().startActivity<DepositRefundActivity>("from" to "TaskListFragment",
                    "key" to item.formKey)
            }
            // 跳转换房工单
            26 -> {
                requireActivity().startActivity<AreaChangeActivity>("from" to "TaskListFragment",
                    "key" to item.formKey)
            }
            // 跳转内修(点位)
            32 -> {
                requireActivity().startActivity<InSidePointCreateActivity>(
                    "key" to item.formKey)
            }
            // 跳转 外修(点位)
            33 -> {
                requireActivity().startActivity<OutSidePointCreateActivity>(
                    "key" to item.formKey)
            }
            // 缴费H5
            34 -> {
                // Opens the web screen with the H5 base URL followed by a path that carries the
                // row's formKey.
                requireActivity().startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/bill/pay/success/charge?orderKey=${item.formKey}")
            }

            // 疫情日报
            15 -> {
                startActivityForResult(requireActivity().intentFor<EpidemicDailyActivity>("key" to item.key,
                    "formKey" to item.formKey), ORDER_DETAIL_REQUEST)
            }
            // 疫情知多点
            16 -> {
                startActivityForResult(requireActivity().intentFor<EpidemicInfoActivity>("key" to item.key), ORDER_DETAIL_REQUEST)
            }

            // 装修巡检工单
            29 -> {
                requireActivity().startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/detail/${item.formKey}")
            }

            // 收费工单
            25 -> {
                requireActivity().startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/bill/detail/?formKey=${item.formKey}")
            }
        }
    }

    override fun onLoadMoreRequested() {
        // With a total of 25, page 2 leaves 25 - 20 = 5 > 0, so page 3 is requested; on page 3, 25
        // - 30 < 0 ends loading. A total of 20 on page 2 gives 0 and also ends.
        if (mTaskTotal - mPage * 10 > 0) {//判断是否还有更多的数据
            mPage++
            getHaveSendData()
        } else {
            mAdapter.loadMoreEnd()
        }
    }
}
