/*
 * Shows a swipe-to-refresh list of undispatched work orders (NoSendVo) and opens a screen for a
 * tapped item based on its taskType. initView sets up the ViewModel, adapter, LiveData observer
 * and bus subscription, then requests the list. Results from noSendListResult replace the
 * adapter's rows. A reload happens on swipe, on bus event codes 3 or 4, or when a screen started
 * with ORDER_DETAIL_REQUEST returns RESULT_OK. The host reads checked rows through getSelectData
 * and must call setMessagePromptCallBack before a failed result arrives.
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

import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.modules.epidemic.ui.EpidemicDailyActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicInfoActivity
import com.elvitra.executive.modules.matter.ui.fragment.adapter.NoSendListAdapter
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.InSidePointCreateActivity
import com.elvitra.executive.modules.task.ui.OutSidePointCreateActivity
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModel
import com.elvitra.executive.modules.taskpools.model.TaskPoolsViewModelFactory
import com.elvitra.executive.modules.taskpools.model.response.NoSendVo
import com.elvitra.executive.modules.web.CommonWebActivity

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_task_pools_list.*

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class NoSendListFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    NoSendListAdapter.OnWorkOrderItemClickListener {
    /**
     * Starts as "0" and is replaced by the "task_type" argument whenever arguments exist.
     */
    private var mProcessStatus: String = "0"//工单状态
    private lateinit var mTaskViewModel: TaskPoolsViewModel
    private lateinit var mAdapter: NoSendListAdapter
    /**
     * One reused buffer: the observer clears it on every result and getSelectData refills it, so a
     * list a caller got earlier changes under it.
     */
    private val selectList = ArrayList<NoSendVo>()
    private lateinit var messagePrompt: MessagePrompt
    /**
     * Kept so onDestroyView can end the bus subscription.
     */
    private var mRxBusDisposable: Disposable? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // If arguments exist but have no "task_type" key, the default "" replaces "0". The initial
        // "0" stays only when arguments is null.
        arguments?.getString("task_type","")?.let {
            mProcessStatus = it
        }
        mTaskViewModel =
            ViewModelProviders.of(this, TaskPoolsViewModelFactory())[TaskPoolsViewModel::class.java]
        srl_task_pools_list.setOnRefreshListener(this)
        // Shows the spinner for the first load; the observer turns it off when any result arrives.
        srl_task_pools_list.isRefreshing = true
        // Inside run, this is the refresh layout, so the fragment is named explicitly when it
        // registers as the click listener.
        srl_task_pools_list.run {
            baseRecyclerView.layoutManager = LinearLayoutManager(mContext)
            mAdapter = NoSendListAdapter()
            mAdapter.bindToRecyclerView(baseRecyclerView)
            mAdapter.setOnWorkOrderItemClickListener(this@NoSendListFragment)
            // The dp_10 dimension is already in pixels and is truncated to Int for the vertical
            // gap between rows.
            val verticalSpace = mContext.resources.getDimension(R.dimen.dp_10).toInt()
            baseRecyclerView.addItemDecoration(ItemDecoration(0, 0, verticalSpace, 0))
            baseRecyclerView.adapter = mAdapter
            // The observer is attached before getNoSendData runs at the end of initView.
            subscribeUI(mAdapter)
        }
        initRxbus()
        getNoSendData()
    }

    private fun initRxbus() {
        // Receives every Event posted on the bus. Codes 3 and 4 both reload the list, and any
        // other code is ignored.
        mRxBusDisposable = RxBus.getDefault().toObservable(Event::class.java)
            .subscribe { event ->
                when (event.code) {
                    3 -> {
                        onRefresh()
                    }
                    4 -> {
                        onRefresh()
                    }
                }
            }
    }

    override fun onDestroyView() {
        // Stops bus events from calling onRefresh once the view is gone.
        mRxBusDisposable?.dispose()
        mRxBusDisposable = null
        super.onDestroyView()
    }

    private fun subscribeUI(adapter: NoSendListAdapter) {
        // Every outcome ends the refresh spinner and empties selectList. A null result or null
        // data shows the error view, an empty list shows the empty view, and otherwise the new
        // data replaces the rows.
        mTaskViewModel.noSendListResult.observe(this, Observer { t ->
            srl_task_pools_list.isRefreshing = false
            selectList.clear()
            if (t == null || t.data == null) {
                // On failure the host callback is called with true. This needs
                // setMessagePromptCallBack to have run, or the lateinit field throws.
                messagePrompt.dotRed(true)
                // Any exception while building or showing the toast is swallowed, so the error
                // view below is still set.
                try {
                    Toast.makeText(requireActivity(), t.message, Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                }
                adapter.setEmptyView(R.layout.error_view)
            } else {
                if (t.data.isEmpty()) {
                    // Clears the old rows first, so the empty view is not hidden behind stale
                    // data.
                    adapter.setNewData(emptyList())
                    adapter.setEmptyView(R.layout.empty_view)
                } else {
                    adapter.setNewData(t.data)
                }
            }
        })
    }

    companion object {
        /**
         * Marks screens whose RESULT_OK return reloads the list in onActivityResult.
         */
        const val ORDER_DETAIL_REQUEST = 1002   //去详情的请求码
        fun getInstance(): NoSendListFragment {
            return NoSendListFragment()
        }
    }

    override fun onRefresh() {
        getNoSendData()
    }

    /**
     * Supplies the callback used for failed loads. It must be set before the first failed result.
     */
    fun setMessagePromptCallBack(listener: MessagePrompt) {
        this.messagePrompt = listener
    }

    //获取选中的需要处理的工单
    fun getSelectData(): ArrayList<NoSendVo> {
        // Rebuilt from the adapter's current rows on each call. For example, with 5 rows where
        // rows 2 and 4 are checked, the list holds those 2 in adapter order.
        selectList.clear()
        mAdapter.data.forEach {
            if (it.isCheck) {
                selectList.add(it)
            }
        }
        return selectList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //从详情页面返回后，对列表数据进行刷新
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            ORDER_DETAIL_REQUEST -> {
                onRefresh()
            }
        }
    }

    interface MessagePrompt {
        fun dotRed(hide: Boolean)
    }

    /**
     * @Description：请求待派发列表
     */
    private fun getNoSendData() {
        // No filters are sent; the map stays empty.
        val params = mutableMapOf<String, Any>()
        mTaskViewModel.getNoSendList(params)
    }

    override fun onWorkOrderItemClick(item: NoSendVo) {
        // Types 1, 9, 10 and 28 open the same detail screen with identical extras. Types 15 and 16
        // also expect a result, so they refresh on an OK return. The rest start without a result
        // and never trigger a reload, and any unlisted type does nothing.
        when (item.taskType) {
            1 -> {
                startActivityForResult(
                    requireActivity().intentFor<OrderDetailsActivity>(
                        "from" to "noSend",
                        "key" to item.key,
                        "id" to item.formKey,
                        "type" to item.processStatus,
                        "typeOfWorkOrder" to item.taskType
                    ),
                    ORDER_DETAIL_REQUEST
                )
            }
            9 -> {
                startActivityForResult(
                    requireActivity().intentFor<OrderDetailsActivity>(
                        "from" to "noSend",
                        "key" to item.key,
                        "id" to item.formKey,
                        "type" to item.processStatus,
                        "typeOfWorkOrder" to item.taskType
                    ),
                    ORDER_DETAIL_REQUEST
                )
            }
            10 -> {
                startActivityForResult(
                    requireActivity().intentFor<OrderDetailsActivity>(
                        "from" to "noSend",
                        "key" to item.key,
                        "id" to item.formKey,
                        "type" to item.processStatus,
                        "typeOfWorkOrder" to item.taskType
                    ),
                    ORDER_DETAIL_REQUEST
                )
            }
            28 -> {
                startActivityForResult(
                    requireActivity().intentFor<OrderDetailsActivity>(
                        "from" to "noSend",
                        "key" to item.key,
                        "id" to item.formKey,
                        "type" to item.processStatus,
                        "typeOfWorkOrder" to item.taskType
                    ),
                    ORDER_DETAIL_REQUEST
                )
            }
            // 日报
            15 -> {
                // The daily report screen gets both key and formKey.
                startActivityForResult(
                    requireActivity().intentFor<EpidemicDailyActivity>(
                        Pair("key", item.key),
                        Pair("formKey", item.formKey)
                    ),
                    ORDER_DETAIL_REQUEST
                )
            }
            // Only the item key is passed here.
            16 -> {
                startActivityForResult(
                    requireActivity().intentFor<EpidemicInfoActivity>(
                        Pair("key", item.key)
                    ),
                    ORDER_DETAIL_REQUEST
                )
            }
            // formKey is passed under the extra name "key", as in the other non-result screens
            // below.
            33 -> {
                requireActivity().startActivity<OutSidePointCreateActivity>(
                    Pair("key", item.formKey)
                )
            }
            32 -> {
                requireActivity().startActivity<InSidePointCreateActivity>(
                    Pair("key", item.formKey)
                )
            }
            // The URL is joined by plain concatenation. For example, formKey "A1" gives
            // H5_BASE_URL + "/bill/detail/?formKey=A1".
            25 -> {
                requireActivity().startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/bill/detail/?formKey=" + item.formKey
                )
            }
            // formKey goes into the orderKey query parameter.
            34 -> {
                requireActivity().startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/bill/pay/success/charge?orderKey=" + item.formKey
                )
            }
            // Passes "TaskListFragment" as the from value, not "noSend".
            26 -> {
                requireActivity().startActivity<AreaChangeActivity>(
                    Pair("from", "TaskListFragment"),
                    Pair("key", item.formKey)
                )
            }
            // Uses the same from value and formKey extras as the area-change screen.
            12 -> {
                requireActivity().startActivity<DepositRefundActivity>(
                    Pair("from", "TaskListFragment"),
                    Pair("key", item.formKey)
                )
            }
            // Here formKey is a path segment rather than a query parameter.
            29 -> {
                requireActivity().startActivity<CommonWebActivity>(
                    "url" to IHttpConstant.H5_BASE_URL + "/decoration-inspectiond/detail/" + item.formKey
                )
            }
        }
    }

    /**
     * The layout must contain srl_task_pools_list, which initView uses.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_task_pools_list
    }
}
