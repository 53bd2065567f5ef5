/*
 * Shows a home screen of work entries. It asks MatterViewModel for the tag list and splits the
 * reply: five codes become fixed buttons in a top bar, and the rest fill a four-column grid. Every
 * tap, from the bar or the grid, goes through onWorkOrderItemClick, which checks authority and
 * maps the tag code to a native screen, a web page, a QR scan or a token or key request. Replies
 * to those requests come back through LiveData observers that open web pages. The list refreshes
 * from initView, from pull-down and from RxBus events 3 and 4, while scan and photo results reach
 * onPhotoResult, which relies on itemTag from an earlier tap.
 */
package com.elvitra.executive.modules.matter.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import cn.bertsir.zbar.QrManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.JsonUtils
import com.syvara.core.utils.SPUtils
import com.syvara.core.utils.ToastUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.impl.IResponseCallback
import com.elvitra.executive.modules.login.model.bean.RegisterTypeVO
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.request.PhoneParam
import com.elvitra.executive.modules.matter.model.response.MatterTagsVO
import com.elvitra.executive.modules.matter.model.response.UserTokenVO
import com.elvitra.executive.modules.matter.ui.activity.CleaningListActivity
import com.elvitra.executive.modules.matter.ui.activity.CommunitysActivity
import com.elvitra.executive.modules.matter.ui.activity.DealMatterExplainActivity
import com.elvitra.executive.modules.matter.ui.activity.HouseListActivity
import com.elvitra.executive.modules.matter.ui.activity.MeterTypeActivity
import com.elvitra.executive.modules.matter.ui.activity.RoomListActivity
import com.elvitra.executive.modules.matter.ui.adapter.MatterListAdapter
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_matter_list.*
import org.jetbrains.anko.support.v4.startActivity

/**
 * Acts as its own grid click listener and pull-down listener, so both the adapter and
 * smartRefreshLayout call back into this instance.
 */
class MatterListFragment : BaseFragment(), MatterListAdapter.OnWorkOrderItemClickListener,
    OnRefreshListener {

    /**
     * Assigned in initView before subscribeUI and onRefresh use it; any access before initView
     * throws because it is lateinit.
     */
    private lateinit var mMatterViewModel: MatterViewModel
    private lateinit var mAdapter: MatterListAdapter
    /**
     * Built only on first access, which happens in getProjectKey, with its own factory separate
     * from the matter view model's.
     */
    private val loginVM: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)
    }
    private var photoPop: SelectPhotoPop? = null
    /**
     * Holds the last mediaType extra read in onPhotoResult; it is -1 until one arrives or when the
     * extra is absent.
     */
    private var mMediaType: Int = -1
    /**
     * The tag from the last behalf_customer_order or house_customer_research tap; onPhotoResult
     * serialises it into tag_list, and it stays null if neither was tapped.
     */
    private var itemTag : MatterTagsVO? = null


    override fun getLayoutId(): Int = R.layout.fragment_matter_list;


    /**
     * The view model must be assigned first, since subscribeUI and onRefresh both read the
     * lateinit field.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        mMatterViewModel = ViewModelProviders.of(
            this, MatterTagsViewModelFactory()
        ).get(MatterViewModel::class.java
        )

        smartRefreshLayout.setOnRefreshListener(this)
        smartRefreshLayout.setEnableLoadMore(false) //不设置上拉上拉
        smartRefreshLayout.setEnableAutoLoadMore(false)//不设置自动加载更多
        // Pull-up loading stays off in every case, so only pull-down refresh reloads the list.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        // Four tag tiles per row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        mAdapter = MatterListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        mAdapter.setOnWorkOrderItemClickListener(this)
        recyclerView.adapter = mAdapter
        // Binding ties the adapter to this RecyclerView, which the adapter needs before
        // setEmptyView(layoutId) in subscribeUI can inflate into it.
        mAdapter.bindToRecyclerView(recyclerView)
        subscribeUI(mAdapter)
        initRxBus()
        onRefresh()
    }

    companion object {
        /**
         * Returns a new fragment with no arguments on each call.
         */
        fun getInstance(): MatterListFragment {
            return MatterListFragment()
        }
    }


    /**
     * Pull-down gesture; the spinner is stopped in the matterTagsListResult observer, not here.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Shared by initView, the pull-down callback and the RxBus events.
     */
    @SuppressLint("CheckResult")
    private fun onRefresh() {
        getMatterData()
    }

    /**
     * Tags without authority only get a toast naming the tag, blank if the name is null. With
     * authority, the code picks the action; the ddewmds code and any code not listed here do
     * nothing.
     */
    override fun onWorkOrderItemClick(item: MatterTagsVO) {
        if (item.authority) {
            if (item.code != "ddewmds") {
                if (item.code == "wysf") {
                    startActivity<RoomListActivity>("from" to item.code)
                } else if (item.code == "temporary_bills") { //自建临时账单
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_temporaryCharge")
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/bill/charge/create")
                } else if (item.code == "public_area_work") { //工单公区
                    // Same page and from value as behalf_customer_order below, but without
                    // tracking or setting itemTag.
                    startActivity<CommonWebActivity>(
                        "url" to IHttpConstant.H5_BASE_URL + "/replaceCreateOrder",
                        "from" to 6
                    )
                } else if (item.code == "equipment_check") { //水电表巡检
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_inspection")
                    // The scan result comes back to the host activity under QR_CODE_RESULT_CODE
                    // and is handled in onPhotoResult.
                    QrManager.getInstance().init().startScan(activity, QrManager.QR_CODE_RESULT_CODE)
                } else if (item.code == "life_equipment_check") { // 水电表抄表
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_meterReading")
                    startActivity<MeterTypeActivity>("from" to item.code)
                } else if (item.code == "house_message") { //房间信息采集
                    // CommunitysActivity serves three codes here; only the from and title extras
                    // differ between them.
                    startActivity<CommunitysActivity>("from" to item.code, "title" to "房间信息采集")
                } else if (item.code == "utility_bills") { //置顶物业费收账
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_propertyCharge")
                    startActivity<CommunitysActivity>("from" to item.code, "title" to "物业账单收费")
                } else if (item.code == "decorate_check") {
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_decorateCheck")
                    startActivity<CommunitysActivity>("from" to item.code, "title" to "装修查验")
                } else if (item.code == "jmbq") {
                    startActivity<HouseListActivity>("from" to item.code)
                } else if (item.code == "topic_export") {  //公告
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_announcement")
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/notice/theme")
                } else if (item.code == "expand_export") {//商机
                    // The observer is attached before postUserToken so the token reply opens the
                    // page, and removes itself after the first value sent once the request is made,
                    // so one tap opens one page. A null reply or an empty token opens nothing.
                    var requested = false
                    mMatterViewModel.userTokenResult.observe(this, object : Observer<UserTokenVO> {
                        override fun onChanged(it: UserTokenVO?) {
                            if (!requested) return
                            mMatterViewModel.userTokenResult.removeObserver(this)
                            if (it == null) return
                            if (!it.token.isNullOrEmpty()) {
                                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/business-opportunity/create?token=${it.token}")
                            }
                        }
                    })
                    // Set only after observe, so any value the LiveData already holds, delivered
                    // while attaching, is skipped.
                    requested = true
                    mMatterViewModel.postUserToken(
                        PhoneParam(
                            SharedInfo.getInstance().getEntity(
                                UserInfoVO::class.java
                            ).phone
                        )
                    )
                } else if (item.code == "subsidies_export") {//补贴
                    // Same one-shot token flow as expand_export, opening the subsidy create page
                    // instead.
                    var requested = false
                    mMatterViewModel.userTokenResult.observe(this, object : Observer<UserTokenVO> {
                        override fun onChanged(it: UserTokenVO?) {
                            if (!requested) return
                            mMatterViewModel.userTokenResult.removeObserver(this)
                            if (it == null) return
                            if (!it.token.isNullOrEmpty()) {
                                startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/government-subsidy/create?token=${it.token}")
                            }
                        }
                    })
                    requested = true
                    mMatterViewModel.postUserToken(
                        PhoneParam(
                            SharedInfo.getInstance().getEntity(
                                UserInfoVO::class.java
                            ).phone
                        )
                    )
                } else if (item.code == "clean_work") {//日常清操
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_regularCleaning")
                    startActivity<CleaningListActivity>()
                } else if (item.code == "community_volunteer") {//社区义工
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/work-order/addTask")
                } else if (item.code == "behalf_customer_order") {//帮客户创建工单
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_helpCreateTask")
                    // Kept so a later photo or video result can attach this tag as tag_list.
                    itemTag = item
                    startActivity<CommonWebActivity>(
                        "url" to IHttpConstant.H5_BASE_URL + "/replaceCreateOrder",
                        "from" to 6
                    )
                } else if (item.code == "waste_daily") {//废弃物日报
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_wasteDaily")
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/waste-daily")
                }else if (item.code == "house_customer_info") {//房间客户信息采集
                    EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "selfBuilt_collectHouse")
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/collect/house")
                }else if (item.code == "service_center_daily") {//服务中心每日必做
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/task/service-centre-daily?formKey=")
                }else if(item.code == "house_customer_research"){//房间客户调查
                    // Resolves a project key first; the page opens later from the h5UrlResult
                    // observer.
                    getProjectKey(item)
                }else if(item.code == "RESIDENT_ENTRANCE"){//住户进场
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/goodneightbor")
                }else if(item.code == "project_xhkm"){
                    startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/access-control")
                }else if(item.code == "hmhj_admin"){//行政工单
                    // Uses HMHJ_H5_URL rather than H5_BASE_URL, as does hmhj_engineer below.
                    startActivity<CommonWebActivity>("url" to IHttpConstant.HMHJ_H5_URL + "/H5/admin/word-order")
                }else if(item.code == "hmhj_engineer"){//工程工单
                    startActivity<CommonWebActivity>("url" to IHttpConstant.HMHJ_H5_URL + "/H5/engineer/word-order")
                }

            }

        } else {
            ToastUtils.showToast(activity, "未分配${item.name ?: ""}操作权限")
        }
    }

    /**
     * Takes activity-result values, and anything but RESULT_OK is ignored. Request code 33 carries
     * a picked photo or video, and QR_CODE_RESULT_CODE carries a scan started by equipment_check.
     */
    fun onPhotoResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 33) {
                if (data != null) {
                    mMediaType = data.getIntExtra("mediaType", -1)
                    // mediaType 0 opens the explain screen as video with videoExtra and 1 as image
                    // with imgExtra; any other value, or a missing extra read as -1, does nothing.
                    when (data.getIntExtra("mediaType", -1)) {
                        0 -> {

                            // The single path goes in a one-element list, and itemTag is sent as
                            // JSON from whichever tag was stored last.
                            startActivity<DealMatterExplainActivity>(
                                "type" to "video",
                                "url" to arrayListOf(data.getStringExtra("videoExtra")),
                                "tag_list" to JsonUtils.parseBeanToString(itemTag)
                            )


                        }
                        1 -> {
                            startActivity<DealMatterExplainActivity>(
                                "type" to "img",
                                "url" to arrayListOf(data.getStringExtra("imgExtra")),
                                "tag_list" to JsonUtils.parseBeanToString(itemTag)
                            )
                        }
                    }
                }


            } else if (requestCode == QrManager.QR_CODE_RESULT_CODE) {
                // Only results containing "?" open a page, and the text between the first and
                // second "?" becomes the query. Example: "code?id=7&t=2" opens
                // .../meter-reading/electricroom?id=7&t=2, while "a?b?c" keeps only "b".
                val scanResult = data!!.getStringExtra("scan_result")
                scanResult?.run {
                    if (this.contains("?")) {
                        startActivity<CommonWebActivity>("url" to IHttpConstant.H5_BASE_URL + "/meter-reading/electricroom?" +
                                this.split("?")[1])
                    }
                }

            }
        }


    }

    @SuppressLint("CheckResult")
    private fun subscribeUI(mAdapter: MatterListAdapter) {
        mMatterViewModel.matterTagsListResult.observe(this, Observer {
            smartRefreshLayout.finishRefresh() //结束刷新
            // A null reply or null data only shows the error view, leaving the top bar and grid as
            // they were.
            if (it != null && it.data != null) {
                // All top buttons are hidden first, so a tag missing from this reply does not
                // leave a button from an earlier refresh on screen.
                ll_top_button_container.visibility = View.GONE
                ll_utility_bills.visibility = View.GONE
                ll_temporary_bills.visibility = View.GONE
                ll_public_area_work.visibility = View.GONE
                ll_hmhj_admin.visibility = View.GONE
                ll_hmhj_engineer.visibility = View.GONE
                if (it.data.isNotEmpty()) {
                    // These five codes are shown as fixed top buttons instead of grid tiles.
                    val filter = it.data.filter {
                        it.code == "utility_bills"
                                || it.code == "temporary_bills"
                                || it.code == "public_area_work"
                                || it.code == "hmhj_admin"
                                || it.code == "hmhj_engineer"
                    }

                    filter.forEach {
                        if (it.code == "utility_bills") {
                            ll_top_button_container.visibility = View.VISIBLE
                            ll_utility_bills.visibility = View.VISIBLE
                            // The listener captures this tag object, so a tap is handled exactly
                            // like a grid tap on the same tag.
                            ll_utility_bills.setOnClickListener { _ ->
                                onWorkOrderItemClick(it)
                            }
                        } else if (it.code == "temporary_bills") {
                            ll_temporary_bills.visibility = View.VISIBLE
                            ll_top_button_container.visibility = View.VISIBLE
                            ll_temporary_bills.setOnClickListener { _ ->
                                onWorkOrderItemClick(it)
                            }

                        } else if (it.code == "public_area_work") {
                            ll_public_area_work.visibility = View.VISIBLE
                            ll_top_button_container.visibility = View.VISIBLE
                            ll_public_area_work.setOnClickListener { _ ->
                                onWorkOrderItemClick(it)
                            }

                        }else if(it.code == "hmhj_admin") {
                            ll_hmhj_admin.visibility = View.VISIBLE
                            ll_top_button_container.visibility = View.VISIBLE
                            // The hmhj buttons take their label from the tag name and show the new
                            // badge only when newNum is exactly "1".
                            tv_hmhj_admin.text = it.name
                            ll_hmhj_admin.setOnClickListener{ _ ->
                                onWorkOrderItemClick(it)
                            }
                            if(it.newNum == "1"){
                                iv_hmhj_admin_new.visibility = View.VISIBLE
                            }else{
                                iv_hmhj_admin_new.visibility = View.GONE
                            }
                        }else if(it.code == "hmhj_engineer") {
                            ll_hmhj_engineer.visibility = View.VISIBLE
                            ll_top_button_container.visibility = View.VISIBLE
                            tv_hmhj_engineer.text = it.name
                            ll_hmhj_engineer.setOnClickListener{ _ ->
                                onWorkOrderItemClick(it)
                            }
                            if(it.newNum == "1"){
                                iv_hmhj_engineer_new.visibility = View.VISIBLE
                            }else{
                                iv_hmhj_engineer_new.visibility = View.GONE
                            }
                        }
                    }

                    // minus drops every element found in filter, leaving only grid tiles; the
                    // match holds because filter was taken from the same list. Example:
                    // [utility_bills, wysf, hmhj_admin] leaves [wysf].
                    val filterResult = it.data.minus(filter)
                    if (filterResult.isEmpty()) {
                        // INVISIBLE keeps the grid's space in the layout while showing nothing
                        // when every tag went to the top bar.
                        recyclerView.visibility = View.INVISIBLE
                    } else {
                        recyclerView.visibility = View.VISIBLE
                    }
                    mAdapter.setNewData(filterResult)
                } else {
                    // An empty list shows the empty view, and the top bar stays hidden from the
                    // resets above.
                    mAdapter.setNewData(emptyList())
                    mAdapter.setEmptyView(R.layout.empty_view)

                }
                mAdapter.loadMoreComplete()
            } else {
                mAdapter.setEmptyView(R.layout.error_view)

            }

        })


        // Reply to getH5Url from getProjectKey; primaryKey is opened as the page URL, and a null
        // reply does nothing.
        mMatterViewModel.h5UrlResult.observe(this, Observer {
            if (it == null) return@Observer
            startActivity<CommonWebActivity>("url" to it.primaryKey)

        })

    }

    private fun initRxBus() {
        // Event codes 3 and 4 both reload the tag list, and other codes are ignored. The
        // subscription is handed to subscription from BaseFragment.
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe {
            when (it.code) {
                3 -> onRefresh()
                4 -> onRefresh()

                else -> {
                }
            }
        })

    }


    /**
     * Only starts the request; the list arrives through matterTagsListResult in subscribeUI.
     */
    private fun getMatterData() {
        mMatterViewModel.getMatterTagsList()

    }

    /**
     * Finds the project key for house_customer_research and asks for its H5 URL. If punchStatus is
     * 0 and the saved community_key is non-empty, that key is used directly. Otherwise the manage
     * units decide: none gives a toast, one is used at once, and more than one opens a picker.
     */
    private fun getProjectKey (item: MatterTagsVO) {
        itemTag = item
        showLoading("")
        loginVM.getRegisterType(object : IResponseCallback<RegisterTypeVO> {
            override fun onSuccess(t: RegisterTypeVO?) {
                hideLoading()
                t?.also {
                    if (it.punchStatus == 0) {
                        val key = SPUtils.getInstance().getString("community_key", "")
                        if (!key.isNullOrEmpty()) {
                            mMatterViewModel.getH5Url(key)
                            return
                        }
                    }
                    val manageUnitList = it.manageUnitList
                    if (manageUnitList.isNullOrEmpty()) {
                        Toast.makeText(requireActivity(), "未查到项目信息", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (manageUnitList.size > 1) {
                        val listener = object : OnOptionsSelectListener {
                            override fun onOptionsSelect(
                                options1: Int,
                                option2: Int,
                                options3: Int,
                                v: View?
                            ) {
                                // options1 is the picked row index in manageUnitList; a unit with
                                // a null key opens nothing.
                                manageUnitList[options1].managerUnitKey?.also {
                                    mMatterViewModel.getH5Url(it)
                                }
                            }

                        }
                        val pvOptions = OptionsPickerBuilder(mContext, listener)
                            .build<Any>()
                        pvOptions.setPicker(manageUnitList)
                        pvOptions.show()

                    } else {
                        // A single unit skips the picker, and a null key opens nothing.
                        manageUnitList[0].managerUnitKey?.also {
                            mMatterViewModel.getH5Url(it)
                        }
                    }


                } ?: showToast("RegisterTypeVO == null")
            }

            // Failure only hides the loading; no message is shown and nothing opens.
            override fun onError() {
                hideLoading()

            }

        })

        // Tracked as soon as the request is sent, whatever its outcome.
        EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "publicAreaToQuote")

    }





}
