/*
 * Lets the user drill down from a building to a unit to a room in one hierarchical list fetched by
 * the intent's key, then acts on the chosen room according to the "from" extra. initView builds a
 * single adapter whose rows and click handlers switch on selectPosition, creates the view model,
 * wires the three header text views, subscribes to results and starts the fetch. Header clicks
 * rebuild rows from dataList filtered by the selected keys, while row clicks store a key, clear
 * deeper keys and empty the list. The renovation observer depends on houseKey having been set by
 * the room click that triggered the request.
 */
package com.elvitra.executive.modules.matter.ui.activity

import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvara.core.app.adapter.BaseQuickAdapter
import com.syvara.core.app.adapter.BaseViewHolder
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.WaterMarkBgUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.response.HouseNumberRec
import com.elvitra.executive.modules.matter.model.response.HouseNumberVO
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.view.HeaderBar
import kotlinx.android.synthetic.main.activity_house_number_list.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class HouseNumberListActivity : BaseActivity() {

    /**
     * Level currently listed: 0 buildings, 1 units, 2 rooms. Header clicks set it before calling
     * setNewData, and convert reads it for every row, so all rows render and react as that level.
     */
    var selectPosition = 0
    /**
     * Assigned in initView only after the adapter exists; row handlers touch it only when clicked,
     * so that order holds.
     */
    lateinit var mMatterViewModel : MatterViewModel
    /**
     * Whole building tree from the last response; stays empty until data arrives, and is reset to
     * empty on a null or empty result.
     */
    private var dataList: List<HouseNumberVO> = listOf()
    /**
     * Intent key that every list request is made for.
     */
    private var key = ""
    /**
     * Selected keys, where an empty string means nothing is chosen; picking a level clears the
     * keys below it.
     */
    var buildingKey = ""
    var unitKey = ""
    var houseKey = ""
    /**
     * Chooses both which list request getHostData makes and what a room click opens.
     */
    var from = ""
    /**
     * Read only when from is "life_equipment_check"; it then goes to the list request and into the
     * page URL as operationType.
     */
    var type = ""//caoben

    private lateinit var mAdapter: BaseQuickAdapter<HouseNumberRec, BaseViewHolder>
    override fun initView(savedInstanceState: Bundle?) {
        val user = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        // For an 11-digit number, substring(7) keeps the last four digits, which follow the
        // nickname in the watermark text.
        val phone = if (user.phone.isNullOrEmpty()) "" else user.phone.substring(7)
        WaterMarkBgUtils.setWaterMarkTextBg(this, rv_list, user.nickname + phone)
        val title = intent.getStringExtra("title") ?: ""
        hb_bar.setTitleText(title)
        key = intent.getStringExtra("key") ?: ""
        from = intent.getStringExtra("from") ?: ""
        if(from == "life_equipment_check")
            type = intent.getStringExtra("type") ?: ""
        val layoutManager = LinearLayoutManager(mContext)
        rv_list.layoutManager = layoutManager
        val list = listOf<HouseNumberRec>()
        // One adapter serves all three levels; convert writes the name into the left, center or
        // right column so the level shows by position.
        mAdapter = (object : BaseQuickAdapter<HouseNumberRec, BaseViewHolder>( R.layout.item_three_text,list){
            override fun convert(helper: BaseViewHolder, item: HouseNumberRec) {
                    val view = helper.itemView
                if(selectPosition == 0){
                    view.findViewById<TextView>(R.id.tv_left).text = item.name
                    view.findViewById<TextView>(R.id.tv_center).text = ""
                    view.findViewById<TextView>(R.id.tv_right).text = ""
                    // Choosing a building resets the unit and room headers to their placeholders,
                    // clears their keys and empties the list, so the next step is tapping tv_unit.
                    view.onClick {
                        val list = listOf<HouseNumberRec>()
                        tv_building.text = item.name
                        tv_unit.text = "单元号"
                        tv_house.text = "房间号"
                        buildingKey = item.key
                        unitKey = ""
                        houseKey = ""
                        // setNewData here is the adapter's own method, called on itself from
                        // inside the anonymous object.
                        setNewData(list)
                    }
                }else if(selectPosition == 1){
                    view.findViewById<TextView>(R.id.tv_left).text = ""
                    view.findViewById<TextView>(R.id.tv_center).text = item.name
                    view.findViewById<TextView>(R.id.tv_right).text = ""
                    view.onClick {
                        val list = listOf<HouseNumberRec>()
                        tv_unit.text = item.name
                        tv_house.text = "房间号"
                        unitKey = item.key
                        houseKey = ""
                        setNewData(list)
                    }
                }else if(selectPosition == 2){
                    view.findViewById<TextView>(R.id.tv_left).text = ""
                    view.findViewById<TextView>(R.id.tv_center).text = ""
                    view.findViewById<TextView>(R.id.tv_right).text = item.name
                    // Choosing a room ends the drill-down: it records houseKey, empties the list
                    // and acts according to from.
                    view.onClick {
                        tv_house.text = item.name
                        houseKey = item.key
                        val list = listOf<HouseNumberRec>()
                        setNewData(list)
                        when {
                            from == "life_equipment_check" -> AnkoInternals.internalStartActivity(this@HouseNumberListActivity, CommonWebActivity::class.java, arrayOf("url" to "${IHttpConstant.H5_BASE_URL}/meter-reading/hydropower?houseKey=${item.key}&operationType=$type"))
                            from == "house_message" -> AnkoInternals.internalStartActivity(this@HouseNumberListActivity, CommonWebActivity::class.java, arrayOf("url" to "${IHttpConstant.H5_BASE_URL}/meter-reading/roominfocollect?houseKey=${item.key}"))
                            from == "utility_bills" -> AnkoInternals.internalStartActivity(this@HouseNumberListActivity, CommonWebActivity::class.java, arrayOf("url" to "${IHttpConstant.H5_BASE_URL}/bill/arrearage?houseKey=${item.key}"))
                            // No page opens here; the renovationDetailResult observer opens it on
                            // success, building the URL from the houseKey set just above. A from
                            // value that matches no branch does nothing beyond clearing the list.
                            from == "decorate_check" -> mMatterViewModel.getRenovationDetail(item.key)
                        }
                    }
                }
            }
        })
        rv_list.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv_list)
        // The listeners, observers and request below all use the view model, so it must be created
        // before they run.
        mMatterViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)
        initListener()
        subscribeUI()
        getHostData()
    }

    private fun initListener() {
        // Lists every building in dataList. It leaves the stored keys alone; only a row click
        // changes them.
        tv_building.setOnClickListener {
            selectPosition = 0
            val list = arrayListOf<HouseNumberRec>()
            for (it in dataList) {
                val rec = HouseNumberRec()
                rec.key = it.buildingKey
                rec.name = it.buildingName
                list.add(rec)
            }
            mAdapter.setNewData(list)
        }
        tv_unit.setOnClickListener {
            // Units are listed only after a building is chosen; otherwise a toast asks for the
            // building number.
            if (buildingKey.isNotEmpty()){
                selectPosition = 1
                val list = arrayListOf<HouseNumberRec>()
                for (it in dataList) {
                    if (it.buildingKey == buildingKey){
                        // The inner loop shadows it. If several entries share the same
                        // buildingKey, their units are concatenated into one list.
                        for (it in it.unitDtos) {
                            val rec = HouseNumberRec()
                            rec.key = it.unitKey
                            rec.name = it.unitName
                            list.add(rec)
                        }
                    }
                }
                mAdapter.setNewData(list)
            }else {
                Toast.makeText(this, "请选择楼号", Toast.LENGTH_SHORT).show()
            }

        }
        // Rooms need both keys. The building check runs first, so with neither key chosen the user
        // sees the building prompt.
        tv_house.setOnClickListener {
            if (buildingKey.isNotEmpty()){
                if (unitKey.isNotEmpty()){
                    selectPosition = 2
                    val list = arrayListOf<HouseNumberRec>()
                    for (it in dataList) {
                        if (it.buildingKey == buildingKey){
                            for (it in it.unitDtos) {
                                if (it.unitKey == unitKey){
                                    for (it in it.houseDtos) {
                                        val rec = HouseNumberRec()
                                        rec.key = it.houseKey
                                        rec.name = it.houseName
                                        list.add(rec)
                                    }
                                }
                            }
                        }
                    }
                    mAdapter.setNewData(list)
                }else {
                    Toast.makeText(this, "请选择单元号", Toast.LENGTH_SHORT).show()
                }
            }else {
                Toast.makeText(this, "请选择楼号", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun subscribeUI() {
        // On success, opens the inspection submit page for the last clicked room. On failure,
        // shows the server message, or a generic server error text when there is none.
        mMatterViewModel.renovationDetailResult.observe(this, Observer {
            if (it.isSuccess)
                AnkoInternals.internalStartActivity(this@HouseNumberListActivity, CommonWebActivity::class.java, arrayOf("url" to "${IHttpConstant.H5_BASE_URL}/decoration-inspectiond/submit/${houseKey}"))
            else if (!it.message.isNullOrEmpty()) Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            else Toast.makeText(this, "服务器异常", Toast.LENGTH_SHORT).show()
        })
        // Stores the tree but does not fill the adapter; rows appear only after a header is
        // tapped.
        mMatterViewModel.houseNumberListResult.observe(this, Observer {
            hideLoading()
            // A null result shows the error layout and drops any earlier data.
            if (it == null) {
                mAdapter.setEmptyView(R.layout.error_view)
                dataList = listOf()
                return@Observer
            }
            // A failed result with a message shows a toast, but processing continues, so any data
            // it carries is still kept.
            if (!it.isSuccess && !it.message.isNullOrEmpty()) {
                Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show()
            }
            // Null or empty data shows the empty layout and leaves dataList empty.
            dataList = it.data?.takeIf { it.isNotEmpty() } ?: run {
                mAdapter.setEmptyView(R.layout.empty_view)
                listOf()
            }
            mAdapter.loadMoreComplete()
        })
    }

    private fun getHostData() {
        showLoading("加载中...")
        // Each known source has its own request, and only life_equipment_check also passes type.
        // Any other value, decorate_check included, uses the default list request.
        when {
            from == "life_equipment_check" -> mMatterViewModel.getCBHouseNumberList(key,type)
            from == "house_message" -> mMatterViewModel.getFJHouseNumberList(key)
            from == "utility_bills" -> mMatterViewModel.getWYHouseNumberList(key)
            else -> mMatterViewModel.getHouseNumberList(key)
        }
    }

    /**
     * Layout that supplies rv_list, hb_bar and the three header views used through the synthetic
     * import.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_house_number_list
    }
}
