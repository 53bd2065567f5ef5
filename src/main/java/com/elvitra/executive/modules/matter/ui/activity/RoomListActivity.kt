/*
 * Searches rooms by a typed keyword and opens a web page with the selected room's arrearage bills.
 * initView watermarks the list with the stored user's nickname plus part of the phone number. It
 * points the header's right button at a temporary-charge web page and sends both the keyboard
 * search action and pull-to-refresh to getRoomData. getRoomData checks the keyword and asks
 * MatterViewModel for rooms. Results return through the observer in subscribeUI, which also stops
 * the refresh spinner. RxBus events with code 3 or 4 run the same search again.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.net.Uri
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
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.RoomPageVO
import com.elvitra.executive.modules.matter.ui.fragment.adapter.RoomListAdapter
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_room_list.*
import org.jetbrains.anko.internals.AnkoInternals

class RoomListActivity : BaseActivity(), RoomListAdapter.OnWorkOrderItemClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    private lateinit var mAdapter: RoomListAdapter

    private lateinit var mChargeViewModel: MatterViewModel

    /**
     * 布局文件
     * @return 布局ID
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_room_list
    }

    /**
     * 初始化view
     */
    override fun initView(savedInstanceState: Bundle?) {
//水印：昵称加手机号第8位起的部分
        val userInfo =
            SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        // If phone is null or empty the suffix is empty. Otherwise substring(7) keeps everything
        // from the eighth character on, so 13800138000 gives 8000.
        var phone = userInfo.phone
        var last4Phone = if (phone.isNullOrEmpty()) "" else phone.substring(7)
        WaterMarkBgUtils.setWaterMarkTextBg(
            this,
            srl_bl_list,
            userInfo.nickname + last4Phone
        )
        header.setRightText("临时收费")
        header.setRightClick {
            AnkoInternals.internalStartActivity(
                this,
                CommonWebActivity::class.java,
                arrayOf("url" to IHttpConstant.H5_BASE_URL + "/bill/charge/create")
            )
        }
        // Returning true consumes the search action. Any other action returns false and keeps its
        // default handling.
        edit_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                getRoomData()
                true
            } else {
                false
            }
        }

        // The view model must exist before subscribeUI runs and before any search or refresh calls
        // getRoomData.
        mChargeViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory())
            .get(MatterViewModel::class.java)

        srl_bl_list.setOnRefreshListener(this)
        srl_bl_list.baseRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = RoomListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnWorkOrderItemClickListener(this)
        srl_bl_list.baseRecyclerView.addItemDecoration(
            ItemDecoration(
                0,
                0,
                mContext.resources.getDimension(R.dimen.dp_10).toInt(),
                0
            )
        )
        srl_bl_list.baseRecyclerView.adapter = mAdapter
        mAdapter.bindToRecyclerView(srl_bl_list.baseRecyclerView)

        // Called after the adapter is fully configured, because the observer writes into it.
        subscribeUI(mAdapter)
        initRxBus()
    }


    private fun subscribeUI(adapter: RoomListAdapter) {
        mChargeViewModel.roomListResult.observe(this, Observer<RoomPageVO> { it ->
            srl_bl_list.isRefreshing = false
            // A null page shows the error layout. The spinner has already been stopped, and the
            // return skips loadMoreComplete.
            if (it == null) {
                adapter.setEmptyView(R.layout.error_view)
                return@Observer
            }
            // Empty rows are still passed to setNewData so that results from an earlier search are
            // cleared before the empty layout appears.
            if (it.rows.isEmpty()) {
                adapter.setNewData(it.rows)
                adapter.setEmptyView(R.layout.empty_view)
            } else {
                adapter.setNewData(it.rows)
            }
            adapter.loadMoreComplete()
        })
    }

    override fun onRefresh() {
        getRoomData()
    }

    /**
     * 初始化RxBus
     */
    private fun initRxBus() {
        // The disposable is handed to subscription from BaseActivity.
        val disposable = RxBus.getDefault()
            .toObservable(Event::class.java)
            .subscribe(Consumer<Event> { it ->
                when (it.code) {
                    // Codes 3 and 4 repeat the search with the current keyword. If the box is
                    // empty, this only shows the prompt toast.
                    3, 4 -> onRefresh()
                }
            })
        subscription(disposable)
    }

    private fun getRoomData() {
        // The spinner starts here so that both keyboard searches and pull-to-refresh show it. A
        // blank keyword turns it off again straight away.
        srl_bl_list.isRefreshing = true
        var keyWords = edit_search.text.toString()
        // A keyword made only of spaces counts as empty, because it is trimmed before the check.
        if (TextUtils.isEmpty(keyWords.trim())) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show()
            srl_bl_list.isRefreshing = false
        } else {
            val params = mutableMapOf<String, String>()
            // The residence, building and unit keys are always sent empty, so only the trimmed
            // queryText narrows the search.
            params["residenceKey"] = ""
            params["buildingKey"] = ""
            params["unitKey"] = ""
            params["queryText"] = edit_search.text.toString().trim()
            mChargeViewModel.getRoomList(params)

        }

    }

    /**
     * 打开该房间的欠费账单页面
     */
    override fun onWorkOrderItemClick(item: RoomPageVO.RowsBean) {

        // The residence key, house key and room id are added to the query string as they are. Only
        // the address is passed through Uri.encode.
        AnkoInternals.internalStartActivity(
            this,
            CommonWebActivity::class.java,
            arrayOf(
                "url" to IHttpConstant.H5_BASE_URL + "/bill/arrearage?residenceKey=" + item.residenceKey + "&houseKey=" + item.houseKey + "&roomId=" + item.roomId + "&address=" + Uri.encode(item.address)
            )
        )
    }

}
