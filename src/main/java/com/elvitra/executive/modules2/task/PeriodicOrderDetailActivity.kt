/*
 * Shows one periodic work order, identified by the "key" extra, and lets the user act on it.
 * Details load through NewTaskViewModel.reportDetails and are drawn by showUI into status panels
 * and a horizontal list of patrol points. Every accept, start or end action and every saved photo
 * record triggers a reload of the details. A one-second handler loop refreshes the elapsed-time
 * and countdown text from currentWorkOrderReportDetails. Photographing a point takes these steps
 * in order: location permission, a location fix, camera permission, CameraActivity, upload,
 * orderInspectionPhoto, reload. currentWrapClickPatrolTaskVo holds the tapped point across all of
 * these steps.
 */
package com.elvitra.executive.modules2.task

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.JsonUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.WorkOrderReportDetails
import com.elvitra.executive.data.bean.task.PatrolTaskVO
import com.elvitra.executive.data.param.OrderInspectionLogParam
import com.elvitra.executive.data.param.OrderInspectionPhotoParam
import com.elvitra.executive.data.param.OrderTypeAndPrimaryKeyParam
import com.elvitra.executive.data.param.ReportDetailsParam
import com.elvitra.executive.event.RefreshPeriodicOrderDetailEvent
import com.elvitra.executive.ktx.setTextAndCheckGone
import com.elvitra.executive.modules.main.model.MainViewModel
import com.elvitra.executive.modules.main.model.MainViewModelFactory
import com.elvitra.executive.modules2.adapter.PatrolPositionAdapter
import com.elvitra.executive.modules2.task.model.NewTaskViewModel
import com.elvitra.executive.modules2.task.model.NewTaskViewModelFactory
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_new_patrol.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 周期性任务详情页
 */
class PeriodicOrderDetailActivity : BaseActivity() {

    /**
     * Both start helpers put the primary key under the extra "key", which the primaryKey property
     * reads; an empty key makes initView close the page.
     */
    companion object {
        /**
         * requireActivity throws if the fragment is not attached to an activity.
         */
        fun start(fragment: Fragment, primaryKey: String) {
            val activity = fragment.requireActivity()
            activity.startActivity<PeriodicOrderDetailActivity>("key" to primaryKey)
        }

        fun start(activity: Activity, primaryKey: String) {
            activity.startActivity<PeriodicOrderDetailActivity>("key" to primaryKey)
        }

        const val REQUEST_CODE_LOCATION_PERMISSION = 1001
        const val REQUEST_CODE_CAMERA_PERMISSION = 1002
    }

    /**
     * Lazily created. It carries every order action and the detail load, and subscribeUI observes
     * its LiveData fields.
     */
    val mTaskViewModel by lazy { ViewModelProviders.of(this, NewTaskViewModelFactory()).get(NewTaskViewModel::class.java) }
    /**
     * In this activity it is used only for the photo upload: fileUpload sends the file and
     * fileUploadResult returns the result.
     */
    private val mMainViewModel by lazy { ViewModelProviders.of(this, MainViewModelFactory()).get(MainViewModel::class.java) }
    /**
     * The no-argument Handler binds to the looper of the thread that first touches it; here that
     * is the main thread in initView. It runs the clock tick, the delayed reload and the location
     * timeout.
     */
    val handler: Handler by lazy { Handler() }

    /**
     * Null until the first successful detail response. All click handlers and the clock tick skip
     * their work while it is null.
     */
    var currentWorkOrderReportDetails: WorkOrderReportDetails? = null

    /**
     * 更新时间轮询
     */
    private var updateTimeRunnable: Runnable = @SuppressLint("SetTextI18n")
    /**
     * Posted once in initView. It reposts itself every 1000 ms until onDestroy removes it. Each
     * tick recomputes the elapsed time shown in whichever timer views are visible and steps the
     * start countdown down by one second.
     */
    object : Runnable {
        override fun run() {
            // The patrol view and the cleaning view both count from the same patrolTime start
            // value.
            currentWorkOrderReportDetails?.let {
                // 更新巡查时长
                if (findViewById<TextView>(R.id.tv_patrol_time)?.visibility == View.VISIBLE)
                    updatePatrolTime(it.patrolTime, findViewById<TextView>(R.id.tv_patrol_time))

                // 更新保洁时长
                if (findViewById<TextView>(R.id.tv_cleaning_time)?.visibility == View.VISIBLE)
                    updatePatrolTime(it.patrolTime, findViewById<TextView>(R.id.tv_cleaning_time))

                // 更新开始巡查时长
                if (findViewById<TextView>(R.id.tv_begin_time_interval)?.visibility == View.VISIBLE)
                    updateBeginTime(it)
            }
            // The repost sits outside the let block, so the loop keeps running even while no
            // details have loaded.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * 定位结果回调
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * Synchronized on the listener instance, so two location callbacks cannot interleave their
         * writes to the shared state.
         */
        @Synchronized
        override fun onReceiveLocation(location: BDLocation?) {
            // Double.MIN_VALUE is the smallest positive double and is treated here as "no
            // coordinate". Such fixes are ignored, and the pending timeout stays scheduled.
            if (location == null ||
                location.latitude == Double.MIN_VALUE ||
                location.longitude == Double.MIN_VALUE
            ) {
                return
            }
            // The flag is set only after checkLocationPermissions starts the client. It is cleared
            // on the first accepted fix and in onDestroy.
            if (!isFindingLocation) {
                return
            }
            // 获得的位置
            currentWrapClickPatrolTaskVo?.let {
                // The timeout is cancelled first so it cannot show its failure toast after a
                // success. The client is stopped so only one fix is used. The fix is then written
                // into the tapped point's param, the list is redrawn, and the flow moves on to the
                // camera permission.
                handler.removeCallbacks(findLocationTimeoutRunnable)
                isFindingLocation = false
                locationClient?.stop()
                it.param.address = location.locationDescribe
                it.param.longitude = location.longitude
                it.param.latitude = location.latitude
                patrolPositionAdapter.notifyDataSetChanged()
                hideLoading()
                checkCameraPermissions()
            }
        }
    }

    /**
     * 定位超时
     */
    var findLocationTimeoutRunnable: Runnable = Runnable {
        // Runs 10 s after a location request starts if no usable fix arrived.
        // currentWrapClickPatrolTaskVo is kept, so tapping the point again retries the same flow.
        Toast.makeText(this, "获取位置失败，请重试...", Toast.LENGTH_SHORT).show()
        locationClient?.stop()
        hideLoading()
    }

    /**
     * 是否正在定位
     */
    var isFindingLocation = false
    /**
     * Assigned only when a current item of view type 1 is tapped, and replaced on the next such
     * tap. The location listener, onActivityResult and the upload observer all read it.
     */
    var currentWrapClickPatrolTaskVo: WrapClickPatrolTaskItem? = null

    /**
     * 拍摄照片位置封装类
     */
    class WrapClickPatrolTaskItem(var position: Int, var patrolTaskVO: PatrolTaskVO, var param: OrderInspectionPhotoParam)

    /**
     * 定位 sdk 客户端
     */
    var locationClient: LocationClient? = null

    /**
     * One listener instance is kept so onDestroy can unregister exactly the reference that was
     * registered.
     */
    private val myLocationListener = MyLocationListener()

    /**
     * Scheduled by setShowBtn to fire when the patrol countdown ends. It shows a loading dialog
     * that cannot be cancelled and then reloads the details.
     */
    private var refreshDetailDataRunnable: Runnable = Runnable {
        showLoadingCannotCancel("正在加载")
        refreshDetailData()
    }

    /**
     * Set to true before reloads caused by the refresh event or a saved photo; showWogvList
     * scrolls the list only when it is true. The detail observer resets it in its finally block,
     * and the failure paths reset it too.
     */
    private var isSmoothToPosition = false

    val patrolPositionAdapter = PatrolPositionAdapter()

    /**
     * Read once. A missing extra becomes "", which initView rejects.
     */
    private val primaryKey: String by lazy {
        intent.getStringExtra("key") ?: ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_patrol
    }

    /**
     * Listeners and LiveData observers are set up before the first request so its response is
     * handled. An empty key finishes the page before any request is made or the clock tick starts;
     * onDestroy still unregisters the EventBus registration made here.
     */
    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        recycler_view_wogv_list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_wogv_list.adapter = patrolPositionAdapter
        patrolPositionAdapter.bindToRecyclerView(recycler_view_wogv_list)
        patrolPositionAdapter.setNewData(arrayListOf())

        setupListener()

        subscribeUI()

        if (primaryKey.isEmpty()) {
            Toast.makeText(this, "primaryKey为空", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        showLoadingCannotCancel("正在加载")
        refreshDetailData()

        // Starts the one-second clock tick.
        handler.post(updateTimeRunnable)
    }

    /**
     * Removes all three runnables this activity posts so none of them fire after destruction. Also
     * stops the location client and unregisters its listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(refreshDetailDataRunnable)
        handler.removeCallbacks(updateTimeRunnable)
        handler.removeCallbacks(findLocationTimeoutRunnable)
        isFindingLocation = false
        locationClient?.stop()
        locationClient?.unRegisterLocationListener(myLocationListener)

        EventBus.getDefault().unregister(this)
    }

    /**
     * Each action button sends OrderTypeAndPrimaryKeyParam, with a null primaryKey replaced by "",
     * and shows a loading dialog. The shared requestConvertWorkOrder observer handles the reply.
     */
    private fun setupListener() {
        tv_consul_phone.onClick {
            if (!tv_consul_phone.text.isNullOrEmpty()) {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:${tv_consul_phone.text}")
                // ACTION_DIAL only opens the dialer and needs no call permission. The exception,
                // for example when no app can handle the intent, is swallowed.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
        tv_add_patrol_task.onClick {
            // Here the record page receives the order's patrolKey as its primaryKey, with the flag
            // set to true.
            AddPatrolRecodeActivity.start(this@PeriodicOrderDetailActivity, OrderInspectionLogParam().apply {
                orderType = currentWorkOrderReportDetails?.orderType
                workOrderKey = currentWorkOrderReportDetails?.primaryKey
                primaryKey = currentWorkOrderReportDetails?.patrolKey
            }, true)
        }
        btn_receiving.onClick {
            currentWorkOrderReportDetails?.let {
                showLoadingCannotCancel("")
                mTaskViewModel.orderReceiving(OrderTypeAndPrimaryKeyParam(it.orderType, it.primaryKey
                        ?: ""))
            }
        }
        fl_start_inspection.onClick {
            currentWorkOrderReportDetails?.let {
                showLoadingCannotCancel("")
                mTaskViewModel.startInspection(OrderTypeAndPrimaryKeyParam(it.orderType, it.primaryKey
                        ?: ""))
            }
        }
        fl_end_inspection.onClick {
            currentWorkOrderReportDetails?.let {
                showLoadingCannotCancel("")
                mTaskViewModel.endInspection(OrderTypeAndPrimaryKeyParam(it.orderType, it.primaryKey
                        ?: ""))
            }
        }
        // The cleaning-complete button sends the same endInspection request as the end-inspection
        // button.
        fl_bj_complate.onClick {
            currentWorkOrderReportDetails?.let {
                showLoadingCannotCancel("")
                mTaskViewModel.endInspection(OrderTypeAndPrimaryKeyParam(it.orderType, it.primaryKey ?: ""))
            }
        }

        // Only items of view type 3 respond to a whole-item click; it opens the record page in
        // mode false with that point's content, photos and operate permission.
        patrolPositionAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as PatrolTaskVO
            if (patrolPositionAdapter.getItemViewType(position) == 3) {
                // 传递参数
                val param = OrderInspectionLogParam()
                param.primaryKey = item.indexKey
                param.orderType = currentWorkOrderReportDetails?.orderType
                param.workOrderKey = currentWorkOrderReportDetails?.primaryKey
                param.gridKey = item.primaryKey
                param.content = item.content
                param.photo = item.photo
                param.flist = item.flist
                param.canOperate = item.canOperate()

                val param1 = JsonUtils.parseBeanToString(param)
                val obj = JsonUtils.parseObject(param1, OrderInspectionLogParam::class.java)

                AddPatrolRecodeActivity.start(this@PeriodicOrderDetailActivity, obj, false)
            }
        }
        // Child clicks work as follows. Type 1 and current starts the location and photo flow.
        // Type 1 and not current opens the record page with false. Type 0 and current opens it
        // with true. Type 0 and not current only shows a toast. Any other type does nothing.
        patrolPositionAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PatrolTaskVO
            isSmoothToPosition = false
            when (patrolPositionAdapter.getItemViewType(position)) {
                1 -> {
                    if (item.isCurrentTask) {
                        // 开始定位
                        currentWrapClickPatrolTaskVo = WrapClickPatrolTaskItem(position, item, OrderInspectionPhotoParam().apply {
                            primaryKey = item.indexKey
                        })
                        checkLocationPermissions()
                    } else {
                        // 跳转至相应页面
                        AddPatrolRecodeActivity.start(this@PeriodicOrderDetailActivity, OrderInspectionLogParam().apply {
                            primaryKey = item.indexKey
                        }, false)
                    }
                }
                0 -> {
                    if (item.isCurrentTask) {
                        // 跳转至巡查地点陈列页面
                        AddPatrolRecodeActivity.start(this@PeriodicOrderDetailActivity, OrderInspectionLogParam().apply {
                            primaryKey = item.indexKey
                        }, true)
                    } else {
                        // 查看
                        Toast.makeText(this@PeriodicOrderDetailActivity, "查看", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Reloads without showing a loading dialog and asks showWogvList to scroll to the last point
     * that has a time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: RefreshPeriodicOrderDetailEvent) {
        isSmoothToPosition = true
        refreshDetailData()
    }

    /**
     * 是否有手机定位权限,若无则开启权限
     */
    @Synchronized
    fun checkLocationPermissions() {
        // requestEachCombined emits one Permission for both location permissions. granted is true
        // only if both were granted, and shouldShowRequestPermissionRationale is true if a
        // permission was denied without "don't ask again".
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe { permission: Permission ->
                if (permission.granted) {
                    showLoadingCannotCancel("正在定位...")

                    // 开启定位
                    if (locationClient == null) {
                        locationClient = LocationClient(applicationContext)
                        locationClient?.registerLocationListener(myLocationListener)
                    }
                    locationClient?.let {
                        val lo = LocationClientOption().apply {
                            setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
                            setOpenGps(true)
                            setIsNeedAddress(true) // 位置
                            setIsNeedLocationPoiList(true)
                            setIsNeedAltitude(true) //高度
                            setNeedNewVersionRgc(true)
                        }
                        it.locOption = lo
                        it.start()
                        // Set right after start so that the listener accepts the next fix.
                        isFindingLocation = true

                        // Any earlier timeout is removed first, so repeated taps leave a single
                        // 10-second timeout pending.
                        handler.removeCallbacks(findLocationTimeoutRunnable)
                        handler.postDelayed(findLocationTimeoutRunnable, 10 * 1000)
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，但没有选中“以后不再询问”
                    showErrorMsg("定位失败，请重试...")
                } else {
                    // 用户拒绝了该权限且选中“以后不再询问”
                    showErrorMsg("定位权限被拒绝，无法获取位置信息！")
                }
            }
    }

    /**
     * 是否有相机权限,若无则开启相机权限
     */
    fun checkCameraPermissions() {
        // Once granted, CameraActivity is started with request code 1201, which onActivityResult
        // matches.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribe { permission: Permission ->
                if (permission.granted) {
                    // 开启相机拍照
                    startActivityForResult(Intent(this, CameraActivity::class.java), 1201)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，但没有选中“以后不再询问”
                    showErrorMsg("开启相机失败，请重试...")
                } else {
                    // 用户拒绝了该权限且选中“以后不再询问”
                    showErrorMsg("相机权限被禁用，无法拍照！")
                }
            }
    }

    @SuppressLint("SetTextI18n")
    private fun subscribeUI() {
        // Shared by the four action LiveData fields. A null response only hides the loading
        // dialog. Any message is shown as a toast. On success the dialog stays up during the
        // reload and the detail observer hides it; on failure it is hidden here.
        val requestConvertWorkOrder = Observer<BaseResponse<Any>> { response ->
            if (response == null) {
                hideLoading()
                return@Observer
            }
            response.message?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
            if (response.isSuccess) {
                refreshDetailData()
            } else {
                hideLoading()
            }
        }
        //接单
        mTaskViewModel.orderReceivingLiveData.observe(this, requestConvertWorkOrder)
        //开始巡查进行中
        mTaskViewModel.startInspectionLiveData.observe(this, requestConvertWorkOrder)
        //结束巡查
        mTaskViewModel.endInspectionLiveData.observe(this, requestConvertWorkOrder)
        //回复接单
        mTaskViewModel.orderReceiptLiveData.observe(this, requestConvertWorkOrder)
        //巡查日志信息（标记点位已巡查、内容、照片）
        mTaskViewModel.orderInspectionPhotoLiveData.observe(this, Observer<BaseResponse<Any>> { response ->
            if (response == null) {
                // Works like the shared observer, but it also clears the scroll flag on a null or
                // failed response, because only a successful save leads to the reload that would
                // scroll.
                hideLoading()
                isSmoothToPosition = false
                return@Observer
            }
            response.message?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
            if (response.isSuccess) {
                refreshDetailData()
            } else {
                isSmoothToPosition = false
                hideLoading()
            }
        })
        //周期性详情
        mTaskViewModel.reportDetailsLiveData.observe(this, Observer<BaseResponse<WorkOrderReportDetails>> { response ->
            try {
                // The loading dialog is hidden first so every path dismisses it. A null response,
                // a failed response or null data each close the page. The finally block clears the
                // scroll flag after showUI has used it.
                hideLoading()
                if (response == null) {
                    finish()
                    Toast.makeText(this, "没有查到相关信息", Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                if (!response.isSuccess) {
                    response.message?.let {
                        Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                    }
                    finish()
                    return@Observer
                }
                val workOrderPeriodicDataResponse = response.data
                if (workOrderPeriodicDataResponse == null) {
                    finish()
                    Toast.makeText(this, "没有查到相关信息", Toast.LENGTH_SHORT).show()
                    return@Observer
                }
                showUI(workOrderPeriodicDataResponse)
            } finally {
                isSmoothToPosition = false
            }
        })
        //上传照片
        mMainViewModel.fileUploadResult.observe(this, Observer<UploadFilesVO> { data ->
            //根据图片是否上传成功，更新UI
            if (data != null) {
                // Only the first uploaded row is used; its key becomes the photo of the tapped
                // point's param before the record is saved. If there is no row, no data or no
                // tapped point, only the loading dialog is hidden.
                data.rows?.firstOrNull()?.let { row ->
                    val item = currentWrapClickPatrolTaskVo
                    if (item != null) {
                        item.param.photo = row.key
                        isSmoothToPosition = true
                        mTaskViewModel.orderInspectionPhoto(item.param)
                    } else {
                        hideLoading()
                    }
                } ?: hideLoading()
            } else {
                hideLoading()
            }
        })
    }

    /**
     * Cancels a pending countdown reload so the two reloads do not overlap; the result arrives
     * through reportDetailsLiveData.
     */
    private fun refreshDetailData() {
        handler.removeCallbacks(refreshDetailDataRunnable)
        mTaskViewModel.reportDetails(ReportDetailsParam(primaryKey))
    }

    private fun showUI(workOrderPeriodicDataResponse: WorkOrderReportDetails) {
        // Status 6 shows the completion mark.
        if (workOrderPeriodicDataResponse.status == 6) {
            iv_complete.visibility = View.VISIBLE
        } else {
            iv_complete.visibility = View.GONE
        }
        currentWorkOrderReportDetails = workOrderPeriodicDataResponse
        if (!workOrderPeriodicDataResponse.timeDesc.isNullOrEmpty()) {
            tv_surplus.visibility = View.VISIBLE
            tv_time.visibility = View.VISIBLE
            tv_time.text = workOrderPeriodicDataResponse.timeDesc
        } else {
            tv_surplus.visibility = View.GONE
            tv_time.visibility = View.GONE
        }
        // 基本信息
        tv_title.text = workOrderPeriodicDataResponse.title
        tv_area_name.setTextAndCheckGone(workOrderPeriodicDataResponse.zareaKeyName)
        tv_remark.text = workOrderPeriodicDataResponse.remark
        // 巡查频率和时间区间
        ll_frequency.visibility = View.GONE
        ll_time_range.visibility = View.GONE
        // 检查项
        showWogvList(workOrderPeriodicDataResponse)
        // 订单信息
        setOrderInfo(workOrderPeriodicDataResponse)
        // 按钮
        setShowBtn(workOrderPeriodicDataResponse)
    }

    private fun showWogvList(workOrderPeriodicDataResponse: WorkOrderReportDetails) {
        if (workOrderPeriodicDataResponse.wogvList.isNullOrEmpty()) {
            sl_wogv.visibility = View.GONE
        } else {
            sl_wogv.visibility = View.VISIBLE
        }
        // The first point is flagged before the list reaches the adapter.
        workOrderPeriodicDataResponse.wogvList?.firstOrNull()?.isFirstItem = true
        // 最后一个已有巡查时间的点位
        var lastPostion = 0
        // The scroll target comes from the old adapter data, before setNewData replaces it. For
        // example, if the old points at indexes 0 and 1 have times and index 2 does not, the
        // target is 1. With no timed points the target is 0.
        if (!patrolPositionAdapter.data.isNullOrEmpty()) {
            patrolPositionAdapter.data.forEachIndexed { index, any ->
                if (!any.time.isNullOrEmpty()) {
                    lastPostion = index
                }
            }
        }
        patrolPositionAdapter.setNewData(workOrderPeriodicDataResponse.wogvList)
        if (isSmoothToPosition) {
            recycler_view_wogv_list.smoothScrollToPosition(lastPostion)
        }
    }

    private fun setOrderInfo(workOrderPeriodicDataResponse: WorkOrderReportDetails) {
        // 订单信息
        tv_consul_name.text = workOrderPeriodicDataResponse.consulName
        // Null becomes "" so the dial click handler sees empty text and does nothing.
        tv_consul_phone.text = workOrderPeriodicDataResponse.consulPhone ?: ""
        tv_work_order_code.text = workOrderPeriodicDataResponse.workOrderCode
        tv_effect_end_date.text = workOrderPeriodicDataResponse.effectEndDateString
    }

    /**
     * Each panel is shown only when its flag equals 2, and its callback runs only in that case.
     */
    private fun setShowBtn(workOrderPeriodicDataResponse: WorkOrderReportDetails) {
        //接单按钮
        isShowBtn(btn_receiving, workOrderPeriodicDataResponse.receivingBtn)
        //开始巡查-点击（次数）
        isShowBtn(fl_start_inspection, workOrderPeriodicDataResponse.startInspectionBtn) {
            findViewById<TextView>(R.id.fl_start_inspection_num)?.text =
                "第${workOrderPeriodicDataResponse.patrolNum}圈"
        }
        //巡查中-巡查时长
        isShowBtn(fl_patrol, workOrderPeriodicDataResponse.patrolling) {
            updatePatrolTime(workOrderPeriodicDataResponse.patrolTime, findViewById<TextView>(R.id.tv_patrol_time))
        }
        //保洁-保洁时长
        isShowBtn(fl_cleaning, workOrderPeriodicDataResponse.cleaning) {
            updatePatrolTime(workOrderPeriodicDataResponse.patrolTime, findViewById<TextView>(R.id.tv_cleaning_time))

        }
        //处理中-处理
        isShowBtn(fl_rocessing, workOrderPeriodicDataResponse.processingBtn) {
        }
        //结束巡查
        isShowBtn(fl_end_inspection, workOrderPeriodicDataResponse.endInspectionBtn) { }
        //巡查开始执行页面
        isShowBtn(fl_start_inspection_process, workOrderPeriodicDataResponse.startInspectionProcessBtn) {
            // The earlier scheduled reload is cancelled, and a new one is posted patrolTimeLong ms
            // ahead, so the page reloads when the countdown reaches zero. A value that is missing,
            // non-numeric or not positive schedules nothing.
            handler.removeCallbacks(refreshDetailDataRunnable)
            val time = workOrderPeriodicDataResponse.patrolTimeLong?.toLongOrNull() ?: 0L
            if (time > 0) {
                handler.postDelayed(refreshDetailDataRunnable, time)
            }

            // Draws the countdown at once; the clock tick then continues it.
            updateBeginTime(workOrderPeriodicDataResponse)
        }
        //保洁完成
        isShowBtn(fl_bj_complate, workOrderPeriodicDataResponse.bjComplateBtn) {
        }
        //添加巡查记录
        isShowBtn(tv_add_patrol_task, workOrderPeriodicDataResponse.logBtn) {
        }
    }

    /**
     * Formats the remaining milliseconds as minutes:seconds and then stores patrolTimeLong minus
     * 1000 back on the details object, so each one-second tick counts down. For example, "125000"
     * gives 2 minutes and 5 seconds, shown as "02:05后开始", and stores "124000". Minutes above 99
     * print in full, so 120 minutes shows as "120:00". When the value reaches zero or cannot be
     * read, the fallback text is shown instead.
     */
    private fun updateBeginTime(workOrderPeriodicDataResponse: WorkOrderReportDetails?) {
        val time = workOrderPeriodicDataResponse?.patrolTimeLong?.toLongOrNull() ?: 0L
        if (time > 0L) {
            val sb = StringBuffer()
            // 分钟
            var mins = time / 1000 / 60
            sb.append(mins / 10).append(mins % 10).append(":")
            // 秒
            var sec = time / 1000 % 60
            sb.append(sec / 10).append(sec % 10).append("后开始")

            findViewById<TextView>(R.id.tv_begin_time_interval)?.text = sb.toString()

            workOrderPeriodicDataResponse?.patrolTimeLong = ((workOrderPeriodicDataResponse?.patrolTimeLong?.toLongOrNull()
                    ?: 0L) - 1000).toString()
        } else {
            findViewById<TextView>(R.id.tv_begin_time_interval)?.text = "已开始请刷新"
        }
    }

    /**
     * Treats time as an epoch-millisecond start and shows how long ago it was. Hours appear only
     * when at least one has passed. For example, 3,725,000 ms gives 1 hour, then 125,000 ms left
     * gives 2 minutes and 5 seconds: "01:02:05". Under an hour the text is mm:ss, and a null, zero
     * or non-numeric start shows "xx:xx".
     */
    private fun updatePatrolTime(time: String?, tvPatrolTime: TextView?) {
        if (tvPatrolTime == null) return
        val startTime = time?.toLongOrNull()
        if (startTime != null && startTime > 0) {
            val sb = StringBuffer()
            // 小时
            var tempTime = System.currentTimeMillis() - startTime
            var hour = tempTime / 1000 / 60 / 60
            if (hour > 0) sb.append(hour / 10).append(hour % 10).append(":")

            // 分钟
            tempTime %= 1000 * 60 * 60
            var mins = tempTime / 1000 / 60
            sb.append(mins / 10).append(mins % 10).append(":")

            // 秒
            tempTime %= 1000 * 60
            var sec = tempTime / 1000
            sb.append(sec / 10).append(sec % 10)

            tvPatrolTime.text = sb.toString()
        } else {
            tvPatrolTime.text = "xx:xx"
        }
    }

    /**
     * A null value counts as 0, so the view is hidden.
     */
    private fun isShowBtn(view: View, dataValue: Int?, callback: (() -> Unit)? = null) {
        if ((dataValue ?: 0) == 2) {
            view.visibility = View.VISIBLE
            callback?.invoke()
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * 上传图片
     */
    private fun uploadPic(path: String) {
        // The loading dialog stays up until the upload observer hides it or hands over to the
        // photo save.
        showLoadingCannotCancel(null)
        mMainViewModel.fileUpload(listOf(path))
    }

    /**
     * 手机拍摄照片
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 1201 with RESULT_OK is handled. The upload starts first, and then the
        // tapped point's local image path is set so the list shows the photo before the server
        // confirms it. If no point is stored, the upload still runs and its observer hides the
        // loading dialog.
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 1201) {
            data?.let {
                it.getStringExtra("image_path")?.let { path -> uploadPic(path) }
                // 更新图片
                currentWrapClickPatrolTaskVo?.let { task ->
                    task.patrolTaskVO.localImagePath = it.getStringExtra("image_path")
                    patrolPositionAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
