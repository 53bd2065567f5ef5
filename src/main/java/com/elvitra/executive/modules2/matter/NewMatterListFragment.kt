/*
 * Shows a pull-to-refresh list of role menus loaded through NewMatterViewModel, and sends a tapped
 * menu entry to a native screen, a web page, a QR scan or a token or project lookup. initView
 * wires the refresh layout, adapter and observers, then starts the first load. The pull gesture,
 * onRefresh and RxBus events with code 3 or 4 all end in the same roleMenuList call, and its reply
 * arrives in subscribeUI through roleMenuListLiveData. Taps reach onWorkOrderItemClick through the
 * adapter's listener. Flows that need a server reply post to MatterViewModel and act later in
 * observers. onPhotoResult is a plain public method, not an override, so scan results reach it
 * only if a caller forwards them.
 */
package com.elvitra.executive.modules2.matter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.bertsir.zbar.QrManager

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.syvara.core.app.base.BaseFragment
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.loadmore.CustomLoadMoreView
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.matter.RoleMenu
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.event.ReducedFlowMenuEvent
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.impl.IResponseCallback
import com.elvitra.executive.manager.EventTrackingManager
import com.elvitra.executive.modules.login.model.LoginViewModel
import com.elvitra.executive.modules.login.model.bean.ManageUnitListVO
import com.elvitra.executive.modules.login.model.bean.RegisterTypeVO
import com.elvitra.executive.modules.matter.model.MatterTagsViewModelFactory
import com.elvitra.executive.modules.matter.model.MatterViewModel
import com.elvitra.executive.modules.matter.model.request.PhoneParam
import com.elvitra.executive.modules.matter.model.response.UserTokenVO
import com.elvitra.executive.modules.matter.ui.activity.CleaningListActivity
import com.elvitra.executive.modules.matter.ui.activity.CommunitysActivity
import com.elvitra.executive.modules.matter.ui.activity.HouseListActivity
import com.elvitra.executive.modules.matter.ui.activity.MeterTypeActivity
import com.elvitra.executive.modules.matter.ui.activity.RoomListActivity
import com.elvitra.executive.modules.quality.ui.SelectBusinessLineActivity
import com.elvitra.executive.modules.quality.ui.SelectProjectActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules2.adapter.NewMatterListAdapter
import com.elvitra.executive.modules2.matter.model.NewMatterViewModel
import com.elvitra.executive.modules2.matter.model.NewMatterViewModelFactory
import com.elvitra.executive.util.SharedInfo
import com.elvitra.executive.widget.SelectPhotoPop
import com.elvitra.patrol.modules.login.model.LoginViewModelFactory
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.fragment_new_matter_list.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity

/**
 * Implements OnRefreshListener so that the refresh layout's pull gesture calls
 * onRefresh(RefreshLayout) on the fragment directly.
 */
class NewMatterListFragment : BaseFragment(), OnRefreshListener {

    /**
     * Assigned in initView. Any use before initView throws UninitializedPropertyAccessException,
     * and the click branches, subscribeUI and getProjectKey all rely on it being set.
     */
    private lateinit var mMatterViewModel: MatterViewModel

    /**
     * Built lazily with this fragment as owner, so every getProjectKey call reuses the same
     * LoginViewModel.
     */
    private val loginVM: LoginViewModel by lazy {
        ViewModelProviders.of(this, LoginViewModelFactory())
                .get(LoginViewModel::class.java)
    }

    private var photoPop: SelectPhotoPop? = null
    private var mMediaType = -1
    private lateinit var mAdapter: NewMatterListAdapter
    /**
     * First touched in subscribeUI, which also creates it, scoped to this fragment through
     * NewMatterViewModelFactory.
     */
    private val newMatterVM: NewMatterViewModel by lazy {
        ViewModelProviders.of(this, NewMatterViewModelFactory())
                .get(NewMatterViewModel::class.java)
    }

    /**
     * Records the page visit with the measured duration after the base class has handled it.
     */
    override fun toTraceVisitEvent(visitDurationTime: Long) {
        super.toTraceVisitEvent(visitDurationTime)
        EventTrackingManager.pageVisitEvent("hogo-app_homepage_appcenter_ep", "工作台", visitDurationTime)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Must run before subscribeUI, because subscribeUI observes h5UrlResult on this model.
        mMatterViewModel = ViewModelProviders.of(this, MatterTagsViewModelFactory()).get(MatterViewModel::class.java)
        smartRefreshLayout.setOnRefreshListener(this)
        // Load-more is turned off in all three forms, so the menu list comes from a single request
        // and is replaced whole on each refresh.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableAutoLoadMore(false)
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = NewMatterListAdapter()
        mAdapter.setLoadMoreView(CustomLoadMoreView())
        recyclerView.adapter = mAdapter
        // Binding gives the adapter the RecyclerView that setEmptyView(layoutId) in subscribeUI
        // inflates into.
        mAdapter.bindToRecyclerView(recyclerView)
        // Observers and the RxBus subscription are registered before the first onRefresh call
        // below.
        subscribeUI(mAdapter)
        initRxBus()
        // Forwards each tapped RoleMenu.Vo to onWorkOrderItemClick.
        mAdapter.onMenuClickListener = (object : NewMatterListAdapter.OnMenuClickListener {
            override fun onMenuClick(menu: RoleMenu.Vo) {
                onWorkOrderItemClick(menu)
            }
        })
        // Starts the first menu load as soon as the view is set up.
        onRefresh()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Posts a ReducedFlowMenuEvent each time the user starts dragging the list.
                // Settling and idle states post nothing.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(ReducedFlowMenuEvent())
                }
            }
        })
    }

    /**
     * The refreshLayout argument is not used, because finishRefresh is called from the list
     * observer when the reply arrives.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Only fires the request. The result comes back through roleMenuListLiveData in subscribeUI.
     */
    private fun onRefresh() {
        newMatterVM.roleMenuList()
    }


    companion object {
        /**
         * Returns a new fragment on each call, with no arguments bundle.
         */
        fun getInstance(): NewMatterListFragment = NewMatterListFragment()
    }

    /**
     * When jumpType is anything but 1, url is treated as a web address and opened in
     * CommonWebActivity, after a tracking event for three specific names. When jumpType is 1, url
     * is a route key matched below. For example, jumpType 0 with the second listed name traces the
     * menu100000 event and then opens item.url.
     */
    private fun onWorkOrderItemClick(item: RoleMenu.Vo) {
        if (item.jumpType != 1) {
            when (item.name) {
                "和家修" -> {
                    EventTrackingManager.traceEvent("hogo_repair", null, null)
                }
                "物业收费" -> {
                    EventTrackingManager.traceEvent("hogo-app_homepage_appcenter_menu100000_ck", null, null)
                }
                "物业费" -> {
                    EventTrackingManager.traceEvent("hogo-app_homepage_appcenter_menu100001_ck", null, null)
                }
            }
            // The return keeps a web-type item from also falling into the route switch.
            startActivity<CommonWebActivity>("url" to item.url)
            return
        }
        // Any key not listed here reaches the else branch and only shows a toast.
        when (item.url) {
            "clean_work" -> {
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_regularCleaning");
                startActivity<CleaningListActivity>()
            }
            "waste_daily" -> {
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_wasteDaily");
                // Every H5 page here is built by appending a path to IHttpConstant.H5_BASE_URL.
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/task/waste-daily")
            }
            "RESIDENT_ENTRANCE" -> {
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/goodneightbor")
            }
            "life_equipment_check" -> {//水电抄表
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_meterReading");
                startActivity<MeterTypeActivity>("from" to item.url)
            }
            "equipment_check" -> {//扫一扫
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_inspection");
                // QR_CODE_RESULT_CODE is passed as the request code, and onPhotoResult checks for
                // that same value.
                QrManager.getInstance().init().startScan(activity, QrManager.QR_CODE_RESULT_CODE)
            }
            "temporary_bills" -> {//临时收费
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_temporaryCharge");
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/bill/charge/create")
            }
            "behalf_customer_order" -> {//代客下单
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_helpCreateTask");
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/replaceCreateOrder", "from" to 6)
            }
            "public_area_work" -> {//公区派工
                // Opens the same page with the same from value as behalf_customer_order, but
                // records no tracking event.
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/replaceCreateOrder", "from" to 6)
            }
            "utility_bills" -> {//物业收费
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_propertyCharge");
                // Passes the route key as from, as house_message and decorate_check also do, each
                // with its own title.
                startActivity<CommunitysActivity>("from" to item.url, "title" to "物业账单收费")
            }
            "project_setting" -> {//项目设置
                // SelectProjectActivity is reused for three keys, told apart only by the type
                // extra.
                startActivity<SelectProjectActivity>("type" to "projectSetting")
            }
            "topic_export" -> {
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_announcement");
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/notice/theme")
            }
            "house_message" -> {
                startActivity<CommunitysActivity>("from" to item.url, "title" to "房间信息采集")
            }
            "house_customer_info" -> {
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_collectHouse");
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/collect/house")
            }
            "house_customer_research" -> {//业主满意度调研
                // Asynchronous: the page opens later, from the h5UrlResult observer in
                // subscribeUI.
                getProjectKey(item)
            }
            "project_collect" -> {
                startActivity<SelectProjectActivity>("type" to "projectCollect")
            }
            "project_statistics" -> {
                startActivity<SelectProjectActivity>("type" to "projectStatistics")
            }
            "expand_export" -> {//拓展业务
                // Registered before postUserToken so the reply is caught. The observer skips the
                // value already held and removes itself after the first new one, so repeated taps
                // don't pile up observers that would each open a page.
                var requested = false
                mMatterViewModel.userTokenResult.observe(this, object : Observer<UserTokenVO> {
                    override fun onChanged(data: UserTokenVO?) {
                        if (!requested) return
                        mMatterViewModel.userTokenResult.removeObserver(this)
                        data?.let {
                            if (!it.token.isNullOrEmpty()) {
                                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/business-opportunity/create?token=${it.token}")
                            }
                        }
                    }
                })
                requested = true
                // The reply lands in userTokenResult. The observer above opens the page only for a
                // non-empty token, so a null reply or an empty token opens nothing.
                mMatterViewModel.postUserToken(PhoneParam(SharedInfo.getInstance().getEntity(UserInfoVO::class.java).phone))
            }
            "subsidies_export" -> {//政府补贴
                // Same one-shot observer scheme as expand_export. Only the H5 path in the opened
                // URL differs.
                var requested = false
                mMatterViewModel.userTokenResult.observe(this, object : Observer<UserTokenVO> {
                    override fun onChanged(data: UserTokenVO?) {
                        if (!requested) return
                        mMatterViewModel.userTokenResult.removeObserver(this)
                        data?.let {
                            if (!it.token.isNullOrEmpty()) {
                                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/government-subsidy/create?token=${it.token}")
                            }
                        }
                    }
                })
                requested = true
                mMatterViewModel.postUserToken(PhoneParam(SharedInfo.getInstance().getEntity(UserInfoVO::class.java).phone))
            }
            "decorate_check" -> {//装修查验
                EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "selfBuilt_decorateCheck");
                startActivity<CommunitysActivity>("from" to item.url, "title" to "装修查验")
            }
            "wysf" -> {
                startActivity<RoomListActivity>("from" to item.url)
            }
            "jmbq" -> {
                startActivity<HouseListActivity>("from" to item.url)
            }
            "team_management" -> {//团队管理
                startActivity<SelectBusinessLineActivity>()
            }
            "community_volunteer" -> {//社区志愿者
                startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/work-order/addTask")
            }
            "ddewmds" -> {
            }
            else -> Toast.makeText(requireActivity(), "不支持的菜单", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handles three outcomes of the menu request. Null data sets the error layout as the empty
     * view without clearing the current items. An empty list clears the items and sets the empty
     * layout. Otherwise the data replaces the list.
     */
    private fun subscribeUI(adapter: NewMatterListAdapter) {
        newMatterVM.roleMenuListLiveData.observe(this, Observer<BaseResponse<List<RoleMenu>>> {
            // Called on every reply, failures included, so the refresh indicator always stops.
            smartRefreshLayout.finishRefresh()
            if (it?.data == null) {
                adapter.setEmptyView(R.layout.error_view)
            } else {
                if (it.data.isEmpty()) {
                    adapter.setNewData(emptyList())
                    adapter.setEmptyView(R.layout.empty_view)
                } else {
                    val userInfo = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
                    // A null userInfo makes this comparison false, and the full list is shown.
                    if ("13000000000" == userInfo?.phone) {//该账号只显示第一个菜单
                        // Safe to index here because the list is known to be non-empty, so a reply
                        // of 5 menus shows only the first.
                        adapter.setNewData(it.data.subList(0, 1))
                    } else {
                        adapter.setNewData(it.data)
                    }
                }
            }
        })
        // Registered once for the fragment and serves both getH5Url paths in getProjectKey,
        // opening primaryKey as the page URL.
        mMatterViewModel.h5UrlResult.observe(this, Observer { data ->
            data?.let {
                startActivity<CommonWebActivity>("url" to it.primaryKey)
            }
        })
    }

    private fun initRxBus() {
        subscription(RxBus.getDefault().toObservable(Event::class.java).subscribe { o ->
            when (o.code) {
                // Codes 3 and 4 reload the menus. All other event codes are ignored.
                3, 4 -> onRefresh()
            }
        })
    }

    private var itemTag: RoleMenu.Vo? = null

    /**
     * Fetches the register type, then picks the key passed to getH5Url. If punchStatus is 0 and a
     * community_key is stored, that key is used. Otherwise it takes the only manage unit's key, or
     * offers a picker when there are several. For example, with two units the picker shows, and
     * choosing index 1 sends that unit's managerUnitKey. A null managerUnitKey sends nothing.
     */
    private fun getProjectKey(item: RoleMenu.Vo) {
        itemTag = item
        // The loading indicator is hidden in both onSuccess and onError, so it never outlives the
        // request.
        showLoading("")
        loginVM.getRegisterType(object : IResponseCallback<RegisterTypeVO> {
            override fun onSuccess(t: RegisterTypeVO?) {
                hideLoading()
                if (t == null) {
                    showToast("RegisterTypeVO == null")
                    return
                }
                if (t.punchStatus == 0
                        && !SPUtils.getInstance().getString("community_key", "").isNullOrEmpty()) {
                    mMatterViewModel.getH5Url(SPUtils.getInstance().getString("community_key", ""))
                } else {
                    val manageUnitList = t.manageUnitList
                    if (manageUnitList.isNullOrEmpty()) {
                        Toast.makeText(requireActivity(), "未查到项目信息", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // The picker is filled with the same manageUnitList, so options1 indexes
                    // straight into it.
                    if (manageUnitList.size > 1) {
                        val selectProjectPickerView = OptionsPickerBuilder(mContext,
                                OnOptionsSelectListener { options1, options2, options3, v ->
                                    manageUnitList[options1].managerUnitKey?.let { mMatterViewModel.getH5Url(it) }
                                }).build<ManageUnitListVO>()
                        selectProjectPickerView.setPicker(manageUnitList)
                        selectProjectPickerView.show()
                    } else {
                        manageUnitList[0].managerUnitKey?.let { mMatterViewModel.getH5Url(it) }
                    }
                }
            }

            override fun onError() {
                hideLoading()
            }
        })
        // This event is recorded right after the request is sent, before any reply.
        EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context_2, "publicAreaToQuote");
    }

    /**
     * 扫码结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     */
    fun onPhotoResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results for the scan request code are handled. Anything else is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == QrManager.QR_CODE_RESULT_CODE) {
            val result = data!!.getStringExtra("scan_result")
            if (result != null) {
                // Keeps only the text between the first and second '?'. For example, "a?b=1"
                // splits into ["a","b=1"], and b=1 becomes the page's query. A result with no '?'
                // opens nothing.
                if (result.contains("?")) {
                    val split = result.split("?")
                    val qr = split[1]
                    startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/meter-reading/electricroom?$qr")
                }
            }
        }
    }

    /**
     * Supplies the layout whose synthetic views smartRefreshLayout and recyclerView are used
     * throughout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_new_matter_list
    }
}
