/*
 * Shows the floors of a building unit received by intent, fills in each floor's points from a
 * server query, lets the user delete a point from a dialog, and starts adding a point by scanning
 * a QR code at the current location. initView reads the intent extras, starts location tracking,
 * sets up the list, subscribes the observers and then triggers a refresh. Each refresh result is
 * merged into the adapter's floors by matching keys. The inner listener keeps the newest fix in
 * lastLocation, and toScan copies it into the shared PointCreateParam before opening the edit
 * screen. A successful return from that screen refreshes the list again.
 */
package com.elvitra.executive.modules.quality.ui.configuration.point

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bertsir.zbar.Qr.ScanResult
import cn.bertsir.zbar.QrManager
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO
import com.elvitra.executive.data.bean.quality.PointCreateParam
import com.elvitra.executive.data.bean.quality.PointCreateVO
import com.elvitra.executive.data.bean.quality.PointQueryListVO
import com.elvitra.executive.dialog.FloorPointListDialog
import com.elvitra.executive.modules.quality.adapter.SetStairsPointAdapter
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.util.GPSUtils
import com.elvitra.executive.util.StringSplitUtils
import com.elvitra.executive.widget.view.HeaderBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.startActivityForResult

class FloorListActivity : BaseActivity(), OnRefreshLoadMoreListener {
    companion object {
        /**
         * Extra key for the floor list; it is read by data and forwarded unchanged to the edit
         * screen.
         */
        const val EXTRA_KEY_FLOOR_LIST = "floorList"

        /**
         * Request code that onActivityResult checks before refreshing.
         */
        private const val REQUEST_EDIT_INSIDE_BUILDING = 1001

    }

    /**
     * Passed to the view model factory; subscribeUI shows or hides the loading view whenever it
     * changes.
     */
    private val loadingViewLiveData = MutableLiveData<Boolean>()

    /**
     * Receives the results of delete requests made from the point dialog.
     */
    private val createPointLiveData: MutableLiveData<PointCreateVO> by lazy {
        MutableLiveData<PointCreateVO>()
    }


    /**
     * Built with the application context on first use in initView, and stopped in onDestroy.
     */
    private val locationClient by lazy {
        LocationClient(applicationContext)
    }

    /**
     * Held in a field so that the same instance can be unregistered in onDestroy.
     */
    private val locationListener = MyLocationListener()


    /**
     * Null when the extra is missing or is not a list.
     */
    private val data by lazy {
        intent.getSerializableExtra(EXTRA_KEY_FLOOR_LIST) as? MutableList<InsideBuildingPointListVO>

    }

    /**
     * Shared request object: toScan writes coordinates and qrCodeKey into it, and onRefresh reads
     * unitKey and operationKey from it.
     */
    private val pointCreateParam by lazy {
        intent.getSerializableExtra("data") as? PointCreateParam
    }

    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders.of(
            this,
            ConfigurationViewModelFactory(loadingViewLiveData)
        ).get(
            ConfigurationViewModel::class.java
        )
    }

    /**
     * Starts empty; initView swaps in the intent's floor list.
     */
    private val adapter by lazy {
        SetStairsPointAdapter(R.layout.item_stairs_point, emptyList<InsideBuildingPointListVO>())
    }

    /**
     * Kept so a delete result can tell the open dialog to redraw; it is replaced on each item
     * click.
     */
    private var floorPointListDialog: FloorPointListDialog? = null

    /**
     * Newest fix from the listener; null until the first callback arrives.
     */
    private var lastLocation: BDLocation? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_floor_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        if (pointCreateParam == null) {
            showShortToast("没有获取到上个页面传递的数据")
            finish()
        }

        // The listener is registered before start so that the first fix is not missed.
        locationClient.registerLocationListener(locationListener)
        // The combined result is true only when both permissions are granted, so tracking starts
        // only in that case.
        RxPermissions(this).request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe {
            if (it) {
                locationClient.start()
            }
        }


        val header = findViewById<HeaderBar>(R.id.header)
        header.setTitleText(intent.getStringExtra("title") ?: "")
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).apply {
            // Load-more is switched off, leaving pull-to-refresh only, which is why onLoadMore is
            // empty.
            setEnableLoadMoreWhenContentNotFull(false)
            setEnableLoadMore(false)
            setOnRefreshLoadMoreListener(this@FloorListActivity)
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@FloorListActivity.adapter
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Floors appear at once, and their points are filled in when the query returns.
        adapter.setNewData(data)

        initListener()

        subscribeUI()

        // autoRefresh ends up in onRefresh, and it runs after subscribeUI so the result has an
        // observer.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    override fun onDestroy() {
        locationClient.unRegisterLocationListener(locationListener)
        locationClient.stop()
        super.onDestroy()
    }

    private fun subscribeUI() {

        loadingViewLiveData.observe(
            this,
            Observer {
                if (it) {
                    showLoading("")
                } else {
                    hideLoading()
                }
            })

        // finishRefresh runs first, so the spinner stops on every outcome, null responses
        // included.
        viewModel.pointQueryListLiveData.observe(
            this,
            Observer { resp: BaseResponse<PointQueryListVO>? ->
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                resp ?: return@Observer
                // A failed response without a message falls through to the data checks below.
                if (!resp.isSuccess) {
                    resp.message?.let {
                        showShortToast(it)
                        return@Observer
                    }
                }
                val vo = resp.data ?: return@Observer
                if (!vo.success) {
                    if (!vo.message.isNullOrEmpty()) {
                        showShortToast(vo.message!!)
                    }
                    return@Observer
                }
                // Each returned row replaces the points of every floor whose key equals the row's
                // floorKey. For example, a row with floorKey "F3" overwrites floor "F3"'s points.
                // Floors without a row keep their old points, and rows without a matching floor
                // are ignored.
                vo.rows?.forEach {
                    adapter.data.forEach { inside ->
                        if (it.floorKey == inside.key) {
                            inside.points = it.projectFloorPointListItemVOS
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            })

        createPointLiveData.observe(
            this,
            Observer { resp: PointCreateVO? ->
                resp ?: return@Observer
                if (resp.success.not()) {
                    return@Observer
                }
                // The returned key is the deleted point's key; matching points are removed from
                // every floor in place.
                if (resp.key.isNullOrEmpty()) return@Observer
                adapter.data.forEach { floor ->
                    floor.points?.removeAll {
                        it.pointKey == resp.key
                    }
                }
                floorPointListDialog?.notifyUIChange()
                adapter.notifyDataSetChanged()
            })

    }

    private fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(this)

        // The bottom button starts the scan-and-add flow.
        findViewById<View>(R.id.v_bottom_layout_single).setOnClickListener {
            toScan()
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as InsideBuildingPointListVO
            val points = item.points
            // Floors without points open no dialog.
            if (points.isNullOrEmpty()) return@setOnItemClickListener
            floorPointListDialog = FloorPointListDialog(
                this,
                points,
                object : FloorPointListDialog.DeletePointListener {
                    override fun delete(point: InsideBuildingPointListVO.Point) {
                        DialogUtils.showCommonDialog(this@FloorListActivity, "提示", "确定要删除该点位？", "否", "是", object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonLeft() {

                            }

                            override fun onClickButtonRight() {
                                // The delete request goes through the create call with isDelete
                                // set; missing keys are sent as empty strings.
                                val optionMap = mutableMapOf<String, Any>()
                                optionMap["primaryKey"] = point.pointKey ?: ""
                                optionMap["pointType"] = pointCreateParam?.pointType ?: ""
                                optionMap["configSchemeKey"] = pointCreateParam?.configSchemeKey ?: ""
                                optionMap["isDelete"] = true
                                // The outcome arrives on createPointLiveData, which is observed in
                                // subscribeUI.
                                viewModel.pointCreate(optionMap, null, createPointLiveData)
                            }
                        })
                    }
                }
            )
            floorPointListDialog?.show()
        }
    }

    internal fun toScan() {
        // Emits one combined result: granted only when both are granted, rationale when some were
        // denied without "don't ask again", otherwise permanently denied.
        RxPermissions(this).requestEachCombined(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe {
            when {
                it.granted -> {
                    // The client may not be running if the permission request in initView was
                    // denied.
                    if (!locationClient.isStarted) {
                        locationClient.start()
                    }
                    // A null location, or a latitude of 0.0 or Double.MIN_VALUE, is treated as no
                    // usable fix.
                    if (lastLocation?.latitude == 0.0 || lastLocation?.latitude == Double.MIN_VALUE || lastLocation == null) {
                        // When GPS is off the user is offered to turn it on; either way scanning
                        // stops here and the user has to tap again.
                        if (!GPSUtils.isOPen(this)) {
                            showShortToast("没有获取到您的位置,请查看是否打开手机定位")
                            DialogUtils.showCommonDialog(this, "提示", "此功能需要开启您的GPS功能，确定打开吗？", "否", "是", object : ConfirmDialog.OnClickButtonListener {
                                override fun onClickButtonLeft() {

                                }

                                override fun onClickButtonRight() {
                                    GPSUtils.openGPS(this@FloorListActivity)
                                }

                            })
                        } else {
                            showShortToast("没有获取到您的位置,请查看是否打开手机定位")
                        }
                        return@subscribe
                    }

                    // Coordinates are stored as strings; lastLocation is known to be non-null at
                    // this point.
                    pointCreateParam?.longitude = lastLocation?.longitude.toString()
                    pointCreateParam?.latitude = lastLocation?.latitude.toString()
                    QrManager.getInstance().init().setShowDes("请先去前台下载打印二维码再进行设置")
                        .startScan(this, object : QrManager.OnScanResultCallback {
                            override fun onScanSuccess(result: ScanResult) {
                                // Scan content that cannot be split ends the flow without a
                                // message.
                                val vo = StringSplitUtils.splitScanResult(result.content) ?: return

                                pointCreateParam?.qrCodeKey = vo.erCodeKey
                                // Opens the edit screen with the updated parameter and the floor
                                // list; its result comes back to onActivityResult.
                                startActivityForResult<EditInsideBuildingActivityActivity>(
                                    REQUEST_EDIT_INSIDE_BUILDING, "data" to pointCreateParam,
                                    EXTRA_KEY_FLOOR_LIST to data
                                )
                            }
                        })
                }
                // Confirming re-runs toScan, which asks for the permissions again.
                it.shouldShowRequestPermissionRationale -> {
                    DialogUtils.showCommonDialog(
                        this,
                        "权限申请",
                        "需要定位权限",
                        "取消",
                        "确定",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonLeft() {

                            }

                            override fun onClickButtonRight() {
                                toScan()
                            }

                        })
                    return@subscribe
                }
                else -> {
                    // Permissions are denied permanently, so the user is sent to the app settings
                    // page.
                    DialogUtils.showCommonDialog(
                        this,
                        "权限申请",
                        "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                        "取消",
                        "去设置",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonLeft() {

                            }

                            override fun onClickButtonRight() {
                                try {
                                    // Request code 1000 is not handled in onActivityResult.
                                    PermissionUtil.startAppSettings(
                                        this@FloorListActivity,
                                        1000
                                    )
                                } catch (ex: Exception) {
                                    showShortToast("打开设置页失败,请手动打开")
                                }
                            }

                        })
                    return@subscribe
                }
            }
        }
    }

    /**
     * Without a unit key nothing can be queried, so the screen closes.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        val unitKey = pointCreateParam?.unitKey ?: ""
        if (unitKey.isEmpty()) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            showShortToast("单元key不能为空")
            finish()
            return
        }
        viewModel.pointQueryList(
            pointCreateParam?.unitKey ?: "", pointCreateParam?.operationKey ?: ""
        )
    }

    /**
     * Never triggered, because load-more is disabled in initView.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a confirmed save on the edit screen reloads the points.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_INSIDE_BUILDING) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
        }
    }


    /**
     * Inner class so that it can write the activity's lastLocation.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {

        override fun onReceiveLocation(location: BDLocation?) {
            // Null callbacks are ignored, keeping the previous fix.
            location ?: return
            lastLocation = location
        }

    }
}
