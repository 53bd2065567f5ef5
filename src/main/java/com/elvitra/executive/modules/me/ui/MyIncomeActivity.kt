/*
 * Shows the user's income records for one chosen month as a paged, pull-to-refresh list, along
 * with an order count and an amount for that month. initView creates both view models and
 * registers the observers through subscribeUI before it calls onRefresh, so the first results
 * reach the list. onRefresh and onLoadMoreRequested send requests using the shared state nowDate,
 * mPage and mUserTotal. The observers then read that same state to decide whether a response
 * replaces the list or is appended to it. A hint popup next to an icon opens and closes by tapping
 * the icon.
 */
package com.elvitra.executive.modules.me.ui

import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.utils.DialogUtils
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.modules.me.adapter.MyIncomeAdapter
import com.elvitra.executive.modules.me.model.UserViewModel
import com.elvitra.executive.modules.me.model.UserViewModelFactory
import com.elvitra.executive.modules2.model.HomeSvcViewModel
import com.elvitra.executive.modules2.model.HomeSvcViewModelFactory
import com.elvitra.executive.widget.CustomPopWindow

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_my_income.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MyIncomeActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var mAdapter: MyIncomeAdapter

    /**
     * Total row count from the latest successful response, which onLoadMoreRequested uses to
     * decide whether another page exists.
     */
    private var mUserTotal: Int = 0

    /**
     * Page number requested last, starting at 1; the income observer replaces the list when it is
     * 1 and appends otherwise.
     */
    private var mPage = 1
    private lateinit var mUserViewModel: UserViewModel
    private lateinit var mHomeSvcViewModel: HomeSvcViewModel
    var hintPop: CustomPopWindow? = null

    /**
     * Cleared by the popup's touch interceptor when an outside touch lands on the icon, so the
     * click that follows only resets this flag instead of reopening the popup just dismissed by
     * that touch.
     */
    var canShowHint = true

    /**
     * Month format sent as the endDate parameter to both requests, giving the year and a two-digit
     * month.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM")

    var nowDate = Date(System.currentTimeMillis())

    override fun initView(savedInstanceState: Bundle?) {
        mUserViewModel = ViewModelProviders.of(this, UserViewModelFactory()).get(UserViewModel::class.java)
        mHomeSvcViewModel = ViewModelProviders.of(this, HomeSvcViewModelFactory()).get(HomeSvcViewModel::class.java)

        tv_date.text = SimpleDateFormat("yyyy年MM月").format(nowDate)

        val recyclerView = bl_list.baseRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = MyIncomeAdapter()

        bl_list.setOnRefreshListener(this)
        // Shows the spinner for the first load, because onRefresh does not set it itself.
        bl_list.isRefreshing = true

        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnLoadMoreListener(this, recyclerView)

        recyclerView.addItemDecoration(ItemDecoration(0, 0, mContext.resources.getDimension(R.dimen.dp_10).toInt(), 0))

        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<MyIncomeDetailsActivity>(
                "orderinfokey" to mAdapter.data[position].orderInfoKey,
                "taskInfokey" to mAdapter.data[position].taskInfoKey
            )
        }
        recyclerView.adapter = mAdapter


        // Observers must be attached before onRefresh so its results are delivered to them.
        subscribeUI(mAdapter)

        onRefresh()

        ll_select_data.setOnClickListener {
            // Picking a month replaces nowDate and reloads everything from page 1.
            DialogUtils.showSelectDateMonth(this@MyIncomeActivity, OnTimeSelectListener { date, v ->
                tv_date.text = SimpleDateFormat("yyyy年MM月").format(date)
                nowDate = date
                bl_list.isRefreshing = true
                onRefresh()
            })
        }
        iv_hint.onClick {
            if (!canShowHint) {
                canShowHint = true
                return@onClick
            }
            val popView =
                LayoutInflater.from(this@MyIncomeActivity)
                    .inflate(
                        R.layout.pop_my_income_hint,
                        findViewById(android.R.id.content) as ViewGroup,
                        false
                    )
            val location = IntArray(2)
            iv_hint.getLocationOnScreen(location)
            // A tap while the popup is showing closes it, so the icon toggles the popup.
            if (hintPop != null && hintPop!!.isShowing) {
                hintPop?.dissmiss()
                hintPop = null
                return@onClick
            }
            // Icon bounds in screen coordinates, compared against raw touch positions in the
            // interceptor.
            val rect = RectF(
                location[0].toFloat(),
                location[1].toFloat(),
                location[0].toFloat() + iv_hint.width,
                location[1].toFloat() + iv_hint.height
            )
            hintPop =
                CustomPopWindow.PopupWindowBuilder(this@MyIncomeActivity)
                    .setView(popView) //显示的布局，还可以通过设置一个View
                    .setTouchable(false)
                    .setFocusable(false)
                    .enableOutsideTouchableDissmiss(true)
                    .enableBackgroundDark(false)
                    .setClippingEnable(false)
                    .setOutsideTouchable(true)
                    .size(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ) //设置大小
                    .setTouchIntercepter(View.OnTouchListener { v, event ->
                        if (rect.contains(event.rawX, event.rawY)) {
                            canShowHint = false
                        }
                        false
                    }).setOnDissmissListener(object : PopupWindow.OnDismissListener {
                        override fun onDismiss() {
                            hintPop = null
                        }
                    })
                    .create()
            // Measuring with unspecified specs gives the popup's natural size, which the offsets
            // below need before it is shown.
            popView.measure(0, 0)

            //计算一个小三角的位置
            val iconLocation = location[0] + iv_hint.width / 2
            val xLocation = DeviceUtils.getScreenWidth(this@MyIncomeActivity) - resources.getDimension(R.dimen.dp_28)
            // The popup's x is chosen so that the point dp_28 from its right edge lines up with
            // the icon's centre. Example: screen 1080, dp_28 = 84, icon at x 900 with width 60,
            // popup 400 wide gives centre 930, xLocation 996, leftMargin 66, and x = 1080 - 400 -
            // 66 = 614.
            val leftMargin = xLocation - iconLocation
            hintPop?.let {
                // Places the popup directly above the icon, with its bottom at the icon's top.
                it.showAtLocation(
                    iv_hint,
                    0,
                    (DeviceUtils.getScreenWidth(this@MyIncomeActivity) - popView.measuredWidth - leftMargin).toInt(),
                    location[1] - popView.measuredHeight
                )
            }

        }
    }

    private fun subscribeUI(adapter: MyIncomeAdapter) {
        mUserViewModel.myIncomeResult.observe(this, Observer {
            // A response without data counts as a failure and goes to the else branch.
            if (it != null && it.data != null) {
                bl_list.isRefreshing = false
                mUserTotal = it.data.total
                if (mPage == 1) {
                    // An empty first page clears the list and shows the empty layout.
                    if (it.data.rows.isNullOrEmpty()) {
                        adapter.setNewData(emptyList())
                        adapter.setEmptyView(R.layout.empty_view)
                    } else {
                        adapter.setNewData(it.data.rows)
                    }
                    bl_list.isRefreshing = false
                } else {
                    // Later pages are appended only when they contain rows.
                    if (!it.data.rows.isNullOrEmpty()) {
                        adapter.addData(it.data.rows!!)
                    }
                }
                adapter.loadMoreComplete()
            } else {
                // Steps the page back so the next load-more retries the page that failed.
                if (mPage > 1) {
                    mPage -= 1
                    adapter.loadMoreFail()
                }
                adapter.setEmptyView(R.layout.error_view)
                bl_list.isRefreshing = false
            }
        })

        // Null results are ignored; a missing order count shows "0", and a missing amount shows
        // placeholder text instead of a currency value.
        mHomeSvcViewModel.searchExcitationByUserLiveData.observe(this, Observer {
            it ?: return@Observer
            tv_order_info_num.text = it.orderInfoNum ?: "0"
            tv_worker_jl.text = it.workerJl?.run {
                "¥  $this"
            } ?: kotlin.run {
                "数据待更新"
            }
        })
    }

    /**
     * Resets paging and reloads both the first income page and the summary for the month in
     * nowDate.
     */
    override fun onRefresh() {
        mPage = 1
        getMyIncomeData(simpleDateFormat.format(nowDate))
        mHomeSvcViewModel.searchExcitationByUser(simpleDateFormat.format(nowDate))
    }

    override fun onLoadMoreRequested() {
        // Assumes 10 rows per page. Example: with a total of 25, page 2 gives 25 - 20 = 5 > 0, so
        // page 3 is loaded; at page 3 the result is -5, so loading ends.
        if ((mUserTotal.minus(mPage * 10)) > 0) {
            mPage += 1
            getMyIncomeData(simpleDateFormat.format(nowDate))
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * Reloads when the activity is brought back with a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        onRefresh()
    }


    private fun getMyIncomeData(endDate: String) {
        val map = mutableMapOf<String, Any>()
        map["currentPage"] = mPage
        // Must match the 10 used in onLoadMoreRequested, or the more-pages check goes wrong.
        map["pageSize"] = 10
        map["endDate"] = endDate
        mUserViewModel.getMyIncome(map)
    }


    override fun getLayoutId(): Int = R.layout.activity_my_income
}
