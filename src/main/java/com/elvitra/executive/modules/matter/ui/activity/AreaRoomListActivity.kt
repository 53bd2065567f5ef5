/*
 * Shows a searchable list of rooms whose data source and tap action both depend on the "from"
 * intent extra. initView reads the extras, builds the adapter and observers, and then may run a
 * first search from the "content" extra. getHostData picks one of four view-model queries by
 * "from", and the areaRoomListResult observer fills the list. A tapped row opens a
 * CommonWebActivity page chosen by "from". The exception is "decorate_check", which first requests
 * renovation detail and opens the page only when its observer sees success.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.WaterMarkBgUtils
import com.syvara.core.weight.BaseSwipeRefreshLayout
import com.syvara.core.weight.ItemDecoration
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.AreaRoomVO
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.view.ClearEditText
import com.elvitra.executive.widget.view.HeaderBar
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class AreaRoomListActivity : BaseActivity() {
    lateinit var mChargeViewModel: MatterViewModel
    private lateinit var mAdapter: BaseQuickAdapter<AreaRoomVO, BaseViewHolder>
    /**
     * Holds the "content" extra only at startup; every search reads the edit box directly instead.
     */
    private var query: String = ""
    /**
     * Matched against four literal values; any other value uses getAreaRoomList, and tapping its
     * rows does nothing.
     */
    var from: String = ""
    /**
     * Filled only when from is "life_equipment_check", then sent to getCBAreaRoomList and as the
     * operationType URL parameter.
     */
    var type: String = ""
    /**
     * Set by the "decorate_check" tap before the request, because the renovation observer builds
     * its URL from this field rather than from the response.
     */
    var houseKey: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        val userInfo=SharedInfo.getInstance().getEntity(UserInfoVO::class.java)

        // The watermark is the nickname plus the phone from index 7 on, so an 11-digit phone adds
        // its last four digits.
        WaterMarkBgUtils.setWaterMarkTextBg(this, findViewById(R.id.srl_bl_list),
            userInfo.nickname+(if (userInfo.phone.isNullOrEmpty()) "" else userInfo.phone.substring(7))
        )

        findViewById<HeaderBar>(R.id.header).setTitleText(intent.getStringExtra("title") ?: "")
        intent.getStringExtra("from")?.let { from = it }
        if (from == "life_equipment_check") {
            intent.getStringExtra("type")?.let { type = it }
        }
        // A search action with non-empty text runs getHostData and returns true to consume it;
        // other actions return false so default handling continues.
        findViewById<ClearEditText>(R.id.edit_search).setOnEditorActionListener { v: TextView, actionId: Int, event: KeyEvent? ->
            if (actionId == IME_ACTION_SEARCH) {
                if (v.text.length > 0) {
                    getHostData()
                } else {
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show()
                }
                true
            } else {
                false
            }
        }

        mChargeViewModel =
            ViewModelProviders.of(this, MatterTagsViewModelFactory())
                .get(MatterViewModel::class.java)

        val blListSrl = findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list)
        val rvBlList = blListSrl.getBaseRecyclerView()
        rvBlList.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty, and rows arrive only through setNewData in the list observer.
        val mBillData: List<AreaRoomVO> = emptyList()

        mAdapter = object : BaseQuickAdapter<AreaRoomVO, BaseViewHolder>(
            R.layout.item_text_center,
            mBillData
        ) {
            override fun convert(helper: BaseViewHolder, item: AreaRoomVO) {
                val tvTitleName =
                    helper.itemView.findViewById<TextView>(R.id.tv_content)
                tvTitleName.text = item.houseName
                helper.itemView.onClick {
                    when (from) {
                        "life_equipment_check" -> {
                            startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/meter-reading/hydropower?houseKey=${item.houseKey}&operationType=${type}")
                        }
                        "house_message" -> {
                            startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/meter-reading/roominfocollect?houseKey=${item.houseKey}")
                        }
                        "utility_bills"->{
                            // dtoType 1 opens the resident bill page, passing the item's houseKey
                            // as memberKey; any other value opens the arrearage page by houseKey.
                            if (item.dtoType==1){
                                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/resident/bill?memberKey=${item.houseKey}")
                            }else{
                                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/bill/arrearage?houseKey=${item.houseKey}")
                            }
                        }
                        "decorate_check"->{
                            houseKey=item.houseKey!!
                            mChargeViewModel.getRenovationDetail(item.houseKey)
                        }
                    }
                }
            }
        }
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        val decoration = ItemDecoration(
            0, 0,
            mContext.resources.getDimension(R.dimen.dp_10)
                .toInt(), 0
        )
        rvBlList.addItemDecoration(decoration)
        rvBlList.adapter = mAdapter
        mAdapter.bindToRecyclerView(rvBlList)
        // Observers are attached before the initial search below sends its request.
        subscribeUI()
        try {
            // A non-empty "content" extra fills the box and searches at once; otherwise the list
            // stays empty until the user searches or pulls to refresh.
            query = intent.getStringExtra("content") ?: ""
            if (query.isNotEmpty()) {
                findViewById<ClearEditText>(R.id.edit_search).setText(query)
                getHostData()
            }
        } catch (ex: Exception) {
        }
        // Pull-to-refresh reruns the query with the current box text even when it is empty, unlike
        // the keyboard search action.
        findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).setOnRefreshListener {
            getHostData()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_room_list
    }

    private fun subscribeUI() {
        // Success opens the submit page for the stored houseKey; failure shows the server message,
        // or a fixed fallback toast when that is null or empty.
        mChargeViewModel.renovationDetailResult.observe(this, Observer{ result->
            if (result.isSuccess) {
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/decoration-inspectiond/submit/${houseKey}")
            } else {
                if (result.message.isNullOrEmpty()) {
                    Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                }
            }
        })


        mChargeViewModel.areaRoomListResult.observe(this, Observer<BaseResponse<List<AreaRoomVO>>?> {

            val blListSrl = findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list)
            // The spinner is stopped on every emission, including null, to match the true set in
            // getHostData.
            blListSrl.isRefreshing = false
            // A null response swaps in the error layout but leaves any rows already shown.
            if (it == null) {
                mAdapter.setEmptyView(R.layout.error_view)
            } else {
                // A failed response only adds a toast and still falls through to the data
                // handling, so a failure without data also shows the empty view.
                if (!it.isSuccess) {
                    if (!it.message.isNullOrEmpty()) Toast.makeText(
                        this,
                        it.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                // Null or empty data clears the previous rows and shows the empty view.
                if (it.data == null || it.data.isEmpty()) {
                    mAdapter.setEmptyView(R.layout.empty_view)
                    mAdapter.setNewData(mutableListOf())
                } else {
                    mAdapter.setNewData(it.data)
                }
                mAdapter.loadMoreComplete()
            }
        })
    }

    /**
     * 按来源和搜索内容获取房间列表
     */
    private fun getHostData() {
        // The observer turns this back to false when the result arrives.
        findViewById<BaseSwipeRefreshLayout>(R.id.srl_bl_list).isRefreshing = true
        // The trimmed box text is the search term for every branch; only the meter-reading query
        // also sends type.
        if (from == "life_equipment_check") {
            mChargeViewModel.getCBAreaRoomList(
                findViewById<ClearEditText>(
                    R.id.edit_search
                ).text.toString().trim(), type
            )
        } else if (from == "house_message") {
            mChargeViewModel.getFJAreaRoomList(findViewById<ClearEditText>(R.id.edit_search).text.toString().trim())
        }else if(from=="utility_bills"){
            mChargeViewModel.getWYAreaRoomList(findViewById<ClearEditText>(R.id.edit_search).text.toString().trim())
        }else {
            mChargeViewModel.getAreaRoomList(findViewById<ClearEditText>(R.id.edit_search).text.toString().trim())
        }
    }

}
