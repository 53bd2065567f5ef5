/*
 * Searches houses by typed text and lists the results in a pull-to-refresh list; tapping a row
 * opens a web page for that house. A search starts in one of three ways: the keyboard search
 * action, a pull-down refresh, or an RxBus event with code 3 or 4. Each of these calls
 * getHostData, which sends a query map to MatterViewModel.getHouseList. The results come back
 * through houseListResult, whose observer stops the spinner and fills mAdapter. initView must
 * create mChargeViewModel and mAdapter before subscribeUI and initRxBus use them.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.WaterMarkBgUtils
import com.syvara.core.weight.BaseSwipeRefreshLayout
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.HousePageVO
import com.elvitra.executive.modules.matter.ui.fragment.adapter.HouseListAdapter
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.view.ClearEditText

import kotlinx.android.synthetic.main.activity_room_list.*

import org.jetbrains.anko.startActivity

/**
 * 产权列表
 */
class HouseListActivity : BaseActivity(), HouseListAdapter.OnWorkOrderItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * 适配器
     */
    private lateinit var mAdapter: HouseListAdapter

    /**
     * 事件管理器ViewModel
     */
    private lateinit var mChargeViewModel: MatterViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_room_list
    }

    override fun initView(savedInstanceState: Bundle?) {

        val userInfoVO = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        // Only the phone characters from index 7 onward are kept, so "13812345678" gives "5678"; a
        // null or empty phone gives "".
        val phone = userInfoVO.phone
        val iphone = if (phone.isNullOrEmpty()) {
            ""
        } else {
            phone.substring(7)
        }

        // The watermark text is the nickname followed by that phone tail, drawn behind the list.
        WaterMarkBgUtils.setWaterMarkTextBg(this, srl_bl_list, userInfoVO.nickname + iphone)

        // Returning true consumes the search key; any other editor action returns false and is
        // left to the default handling.
        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getHostData()
                true
            } else {
                false
            }

        }
        //实例化事件管理器
        mChargeViewModel =
            ViewModelProviders.of(this, MatterTagsViewModelFactory())
                .get(MatterViewModel::class.java)
        // A pull-down calls onRefresh, which reruns the search with whatever text the box holds at
        // that moment.
        srl_bl_list.setOnRefreshListener(this)
        val baseRefreshRecycler = srl_bl_list.getBaseRecyclerView()
        //纵向列表
        baseRefreshRecycler.layoutManager = LinearLayoutManager(this)
        //实例化适配器
        mAdapter = HouseListAdapter()
        //加载更多view
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        // Row taps are routed to onWorkOrderItemClick below.
        mAdapter.setOnWorkOrderItemClickListener(this)
        //设置间隔
        val itemTopPadding = mContext.resources.getDimension(R.dimen.dp_10).toInt()
        baseRefreshRecycler.addItemDecoration(
            ItemDecoration(
                0, 0, itemTopPadding,
                0
            )
        )
        //设置适配器
        baseRefreshRecycler.adapter = mAdapter
        //绑定适配器
        mAdapter.bindToRecyclerView(baseRefreshRecycler)

        //订阅
        subscribeUI(mAdapter)
        // Runs after the view model is set, because an incoming event calls onRefresh, which uses
        // it.
        initRxBus()
    }


    private fun initRxBus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe {
            when (it.code) {
                // Only event codes 3 and 4 trigger a reload; every other code is ignored.
                3, 4 -> onRefresh()
            }
        })
    }

    private fun getHostData() {
        // The spinner is shown before validation, so the empty-input branch has to turn it off
        // again.
        srl_bl_list.setRefreshing(true)
        val str = edit_search.text.toString()
        // Input made only of spaces counts as empty: a toast is shown and no request is sent.
        if (TextUtils.isEmpty(str.trim())) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show()
            srl_bl_list.setRefreshing(false)
        } else {
            val map = LinkedHashMap<String, String>()
            //默认房屋列表
            map["memberType"] = ""
            // Every filter key except queryText is sent as an empty string, so the text typed in
            // the box is the only criterion.
            map["buildingKey"] = ""
            map["houseKey"]= ""
            map["projectKey"] = ""
            map["queryAreaKey"] = ""
            map["queryText"] = edit_search.text.toString().trim()
            mChargeViewModel.getHouseList(map)
        }


    }


    /**
     * 数据订阅
     */
    private fun subscribeUI(mAdapter: HouseListAdapter) {
        //订阅房屋列表
        mChargeViewModel.houseListResult.observe(this, Observer { model ->
            srl_bl_list.setRefreshing(false)
            // A null result shows the error layout and returns early, skipping loadMoreComplete.
            if (model == null) {
                mAdapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            if (model.isEmpty()) {
                // The empty list still replaces the old rows, so stale results disappear before
                // the empty layout is shown.
                mAdapter.setNewData(model)
                mAdapter.setEmptyView(R.layout.empty_view)
            } else {
                mAdapter.setNewData(model)
            }
            mAdapter.loadMoreComplete()

        })
    }


    override fun onWorkOrderItemClick(item: HousePageVO) {

        // The house key is appended directly to the H5 base URL and passed to the web screen as
        // the "url" extra.
        startActivity<CommonWebActivity>(
            "url" to IHttpConstant.H5_BASE_URL + "/resident/list?houseKey=" + item.houseKey
        )

    }

    override fun onRefresh() {
        getHostData()
    }

}
