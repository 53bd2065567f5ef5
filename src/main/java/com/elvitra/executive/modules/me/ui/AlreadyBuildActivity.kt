/*
 * Shows a paged work-order list in one of two modes, chosen by the "from" intent extra: a titled
 * list of initiated items, or an area list with a completed or unfinished filter. initView builds
 * the adapter, registers the observer on the view model's alreadyBuildResult, subscribes to bus
 * events and then asks for page 1. Every fetch goes through getAlreadyBuildData, which reads the
 * shared mPage, from and state fields, and the observer writes each response back into the
 * adapter. Pull-to-refresh, bus codes 3 and 4, a filter choice and onNewIntent all reset mPage to
 * 1 before fetching, while load-more raises it by one. Tapping a row picks a native screen or a
 * web page from the row's taskType.
 */
package com.elvitra.executive.modules.me.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.modules.epidemic.ui.EpidemicDailyActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicInfoActivity
import com.elvitra.executive.modules.matter.ui.fragment.adapter.AlreadyBuildListAdapter
import com.elvitra.executive.modules.me.model.UserViewModel
import com.elvitra.executive.modules.me.model.UserViewModelFactory
import com.elvitra.executive.modules.me.model.response.AlreadyBuildVO
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.FindWorkActivity
import com.elvitra.executive.modules.task.ui.TaskExceptionActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.widget.CustomPopWindow
import kotlinx.android.synthetic.main.activity_already_build.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 *@描述：已建事项
 */
class AlreadyBuildActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
    AlreadyBuildListAdapter.OnWorkOrderItemClickListener {
    /**
     * Created in initView; every list request and its result pass through this view model.
     */
    private lateinit var mUserViewModel: UserViewModel
    /**
     * Read from the intent and defaulting to empty. "AlreadyBuild" gives the plain title, any
     * other value adds the filter button, and only "MyRepairOrder" changes the request parameters.
     */
    private lateinit var from: String
    // 当前页码
    private var mPage = 1
    // 返回的总条目数
    private var mUserTotal: Int = 0
    private lateinit var mAdapter : AlreadyBuildListAdapter
    /**
     * Built on the first filter tap and reused afterwards, so its click handlers are attached only
     * once.
     */
    private var popWindow: CustomPopWindow? = null
    /**
     * Filter value sent only when from is "MyRepairOrder"; empty means all states, and it survives
     * refreshes until another option is picked.
     */
    private var state = ""

    override fun initView(savedInstanceState: Bundle?) {
        from = intent.getStringExtra("from") ?: ""
        mUserViewModel = ViewModelProviders.of(
                this,
                UserViewModelFactory()
        )[UserViewModel::class.java]
        bl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = AlreadyBuildListAdapter()
        mAdapter.from = from
        // Both branches set showTime to true, so the mode changes only the title and whether the
        // filter button exists.
        if (from == "AlreadyBuild") {
            header.setTitleText("已建事项")
            mAdapter.showTime = true
        } else {
            header.setTitleText("辖区工单")
            mAdapter.showTime = true
            header.setRightText("筛选")
            header.setRightClick {
                this.setHeadRightClick()
            }
        }
        bl_list.setOnRefreshListener(this)
        // Shows the spinner before the first request; the observer clears it after a page-1
        // response or a failure.
        bl_list.isRefreshing = true
        mAdapter.apply {
            setLoadMoreView(CustomLoadMoreView())
            setOnLoadMoreListener(this@AlreadyBuildActivity, bl_list.baseRecyclerView)
            setOnWorkOrderItemClickListener(this@AlreadyBuildActivity)
        }
        // The dp_10 dimension is already in pixels here and is truncated to Int before being
        // passed to ItemDecoration.
        val space = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        val decoration = ItemDecoration(0, 0, space, 0)
        bl_list.baseRecyclerView.apply {
            addItemDecoration(decoration)
            adapter = mAdapter
        }
        // The observer is registered before the first request is sent.
        subscribeUI(mAdapter)
        initRxbus()
        getAlreadyBuildData()
    }

    //点击事件
    private fun setHeadRightClick() {
        // Each option below sets state, dismisses the window, resets to page 1 and fetches again,
        // without turning on the refresh spinner.
        if (popWindow == null) {
            val views = LayoutInflater.from(this).inflate(R.layout.pop_repair_order_filter, null)
            popWindow = CustomPopWindow.PopupWindowBuilder(this)
                .setView(views)
                .setOutsideTouchable(false)
                .setOnDissmissListener {
                }
                .create()
            views.findViewById<TextView>(R.id.tv_all).onClick {
                state = ""
                popWindow?.dissmiss()
                mPage = 1
                getAlreadyBuildData()
            }
            views.findViewById<TextView>(R.id.tv_processed).onClick {
                state = "completed"
                popWindow?.dissmiss()
                mPage = 1
                getAlreadyBuildData()
            }
            views.findViewById<TextView>(R.id.tv_unprocessed).onClick {
                state = "unfinished"
                popWindow?.dissmiss()
                mPage = 1
                getAlreadyBuildData()
            }
        }
        // Shown under the header's right view on every tap, whether it was just built or reused.
        popWindow?.showAsDropDown(header.getRightView())
    }

    private fun subscribeUI(adapter: AlreadyBuildListAdapter) {
        mUserViewModel.alreadyBuildResult.observe(this, Observer<BaseResponse<AlreadyBuildVO>> { response ->
            if (null != response && null != response.data) {
                mUserTotal = response.data.total
                // Page 1 replaces the adapter data; an empty page clears the list and shows
                // empty_view instead of stale rows.
                if (mPage == 1) {
                    if (response.data.rows.isEmpty())
                    {
                        adapter.setNewData(emptyList())
                        adapter.setEmptyView(R.layout.empty_view)
                    }
                    else adapter.setNewData(response.data.rows)
                    bl_list.isRefreshing = false
                } else {
                    // Later pages are appended; an empty later page adds nothing, but
                    // loadMoreComplete is still called below.
                    val users = response.data.rows
                    if (users.isNotEmpty())
                        adapter.addData(users)
                }
                adapter.loadMoreComplete()
            } else {
                // On a failed later page, mPage is stepped back so the next load-more asks for the
                // same page again, e.g. a failed page 3 leaves mPage at 2. The error view is set
                // whichever page failed.
                if (mPage > 1) {
                    mPage--
                    adapter.loadMoreFail()
                }
                adapter.setEmptyView(R.layout.error_view)
                bl_list.isRefreshing = false
            }
        })
    }

    /**
     * 处理RxBus事件
     */
    private fun initRxbus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe {
            // Only event codes 3 and 4 trigger a refresh; every other code is ignored.
            when (it.code) {
                3, 4 -> onRefresh()
            }

        })
    }

    override fun onRefresh() {
        // Resets only the page; the state filter chosen in the popup is kept.
        mPage = 1
        getAlreadyBuildData()
    }

    override fun onLoadMoreRequested() {
        // Another page exists while rows remain past the pages loaded so far, e.g. total 25 on
        // page 2 gives 25 - 20 = 5, so page 3 is fetched; on page 3, 25 - 30 is negative, so
        // loading ends. The 10 must match pageSize in getAlreadyBuildData.
        if (mUserTotal - mPage * 10 > 0) {
            mPage++
            getAlreadyBuildData()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    override fun onWorkOrderItemClick(bean: AlreadyBuildVO.RowsBean) {
        // Each taskType maps to its own screen or web page with its own extras; types not listed
        // here do nothing when tapped.
        when (bean.taskType) {
            1, 9, 10, 28 -> {
                // Types 1, 9, 10 and 28 share the order detail screen, started for result with
                // request code 1002 and passing the row's key, formKey, processStatus and
                // taskType.
                AnkoInternals.internalStartActivityForResult(
                        this, OrderDetailsActivity::class.java,1002, arrayOf(
                        "from" to "Already",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType)
                )
            }
            4 -> {
                bean.processStatus.toString()
            }
            36 -> {
                startActivity<TaskExceptionActivity>(
                    "key" to bean.formKey,"from" to "AlreadyBuild"
                )
            }
            37 -> {
                // The URL path always ends in the fixed segment "1", followed by the row's formKey
                // as a query parameter.
                startActivity<CommonWebActivity>(
                        "url" to IHttpConstant.H5_BASE_URL + "/work-order/addTask/" +
                                "1" + "?formKey=${bean.formKey}"
                )
            }
            38 -> {
                startActivity<FindWorkActivity>("key" to bean.formKey)
            }
            41 -> { //服务中心-日报
                startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}/task/service-centre-daily?formKey=${bean.formKey}"
                )
            }
            40 -> { //车辆管理-日检
                startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}/task/vehicle?formKey=${bean.formKey}"
                )
            }
            39 -> { //垃圾管理-日检
                startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}/task/waste-daily?formKey=${bean.formKey}"
                )
            }

            26 -> {
                // AnkoInternals.internalStartActivity takes the same name-value pairs as
                // startActivity, but as an explicit array.
                AnkoInternals.internalStartActivity(this, AreaChangeActivity::class.java,
                        arrayOf("from" to "AlreadyBuildActivity", "key" to bean.formKey))
            }

            35 -> {
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL+"/task/application-details?formKey="+bean.formKey+"&isDone="+"1")
            }
            22 -> {
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL+"/invoice/taskdetail?key=${bean.formKey}&primaryKey=${bean.key}")
            }
            25 -> {
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL+"/bill/detail/?formKey=${bean.formKey}")
            }
            29 -> {//精装交房检查
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL+"/decoration-inspectiond/detail/"+bean.formKey)
            }
            // Types 12 and 27 open the same screen with identical extras.
            12 -> {
                AnkoInternals.internalStartActivity(this, DepositRefundActivity::class.java,
                        arrayOf("from" to "AlreadyBuildActivity", "key" to bean.formKey))
            }
            27 -> {
                AnkoInternals.internalStartActivity(this, DepositRefundActivity::class.java,
                        arrayOf("from" to "AlreadyBuildActivity", "key" to bean.formKey))
            }
            16 -> {//疫情上报
                // Types 16 and 15 are both started for result with code 1002; 16 passes only key,
                // while 15 also passes formKey.
                AnkoInternals.internalStartActivityForResult(this, EpidemicInfoActivity::class.java,1002, arrayOf("key" to bean.key))

            }
            15 -> {
                AnkoInternals.internalStartActivityForResult(this, EpidemicDailyActivity::class.java,1002, arrayOf("key" to bean.key,"formKey" to bean.formKey))

            }
            34 -> {//账单支付成功
                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL+"/bill/pay/success/charge?orderKey="+bean.formKey)

            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the request parameters follow the new from value; the title, the filter button and
        // adapter.from keep what initView set.
        from = intent!!.getStringExtra("from") ?: ""
        onRefresh()
    }

    /**
     * 获取个人已处理、已建工单信息
     */
    fun getAlreadyBuildData() {
        // LinkedHashMap keeps the parameters in insertion order.
        val params = LinkedHashMap<String, Any>()
        params["currentPage"] = mPage
        // Fixed page size; onLoadMoreRequested assumes the same 10 rows per page.
        params["pageSize"] = 10
        // "MyRepairOrder" requests area orders filtered by state; every other from value requests
        // items with handle set to initiate and ignores state.
        if(from == "MyRepairOrder"){
            params["listType"] = "area"
            params["state"] = state
        }else{
            params["handle"] = "initiate"
        }
        // The response arrives asynchronously through alreadyBuildResult, which is handled by the
        // observer registered in subscribeUI.
        mUserViewModel.getAlreadyBuild(params)
    }

    override fun getLayoutId(): Int = R.layout.activity_already_build
}
