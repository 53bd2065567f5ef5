/*
 * Records a walked site boundary on a Baidu map and either uploads it or returns it to the calling
 * screen. The user's tap creates a trace entity through the view model, then starts the Baidu
 * trace service and gathering. The trace callbacks write a success flag and a message into the
 * "track_conf" preferences, and changeUI reads them back to decide whether location fixes are
 * recorded. Each recorded fix extends the drawn path. The header's right button sends the
 * collected times and entity, either as an upload request or, for the operation entry, as an
 * activity result.
 */
package com.elvitra.executive.modules.quality.ui.configuration

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.trace.Trace
import com.baidu.trace.model.OnTraceListener
import com.baidu.trace.model.PushMessage
import com.syvara.core.app.base.BaseActivity
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil
import com.syvara.core.utils.DialogUtils
import com.syvara.core.utils.JsonUtils
import com.elvishew.xlog.XLog
import com.elvitra.executive.R
import com.elvitra.executive.baidu.trace.BaiDuTraceInitHelper
import com.elvitra.executive.data.bean.quality.InsertRailBorderParam
import com.elvitra.executive.data.bean.quality.ListRailBorderParam
import com.elvitra.executive.data.bean.quality.ProjectBoundaryActivityResult
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.quality.model.ConfigurationViewModel
import com.elvitra.executive.modules.quality.model.ConfigurationViewModelFactory
import com.elvitra.executive.util.GPSUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_project_boundary.*
import org.jetbrains.anko.startActivity

/**
 * 轨行区围蔽采集
 */
class ProjectBoundaryActivity : BaseActivity(), SensorEventListener {

    /**
     * type:operation, 从运营入口进入
     */
    companion object {
        const val EXTRA_KEY_LIST_RAIL_BORDER_PARAM = "listRailBorderParam"
        const val EXTRA_KEY_TYPE = "type"
        const val TYPE_OPERATION = "operation"
        const val SP_NAME_PROJECT_BOUNDARY_ACTIVITY = "ProjectBoundaryActivity"
        const val SP_KEY_START_TIME = "startTime"
        const val SP_KEY_IS_FIRST_TO_TRACE = "isFirstToTrace"
    }

    /**
     * Per-screen store for the gathering start time and the first-trace flag. onDestroy clears the
     * start time, but the first-trace flag stays across later openings of this screen.
     */
    private val sp: SharedPreferences by lazy { getSharedPreferences(SP_NAME_PROJECT_BOUNDARY_ACTIVITY, Context.MODE_PRIVATE) }


    /**
     * Set to true by the first successful changeUI. Until then, location fixes only move the map
     * and are not recorded.
     */
    private var isShowFirstLocation: Boolean = false
    private var last: LatLng? = null
    private var mTrace: Trace? = null
    /**
     * Copied from trackConf "isSuccess" by changeUI. When true, the begin-walk button opens the
     * photo screen instead of starting a trace.
     */
    private var isTrace: Boolean = false
    private val unitKey by lazy { intent.getStringExtra("unitKey") ?: "" }
    private val configKey by lazy { intent.getStringExtra("configKey") ?: "" }
    private val type by lazy { intent.getStringExtra(EXTRA_KEY_TYPE) ?: "" }
    /**
     * The safe cast yields null when the extra is missing or of another type. In that case no
     * existing border is requested in initView.
     */
    private val listRailBorderParam by lazy { intent.getSerializableExtra(EXTRA_KEY_LIST_RAIL_BORDER_PARAM) as? ListRailBorderParam }

    /**
     * Receives the location client's fixes, which are requested every 2000 ms in openLocation. It
     * updates the location marker and, once gathering is on, grows the recorded path.
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (location == null || findViewById<TextureMapView>(R.id.map_view) == null) {
                return
            }

            XLog.d("$location")

            // Runs for every fix, recorded or not, so the location layer and the camera follow the
            // user even before gathering starts.
            locateAndZoom(location, map_view)

            val latLng = LatLng(location.latitude, location.longitude)

            // Points are recorded only after the first successful gather, because changeUI sets
            // isShowFirstLocation. The start marker at points[0] is added once, and each fix
            // redraws the walked path as a polyline.
            if (isShowFirstLocation) {
                points.add(latLng)
                last = latLng
                // The whole path is drawn again from all points on each fix, so the previous
                // overlay is removed first to avoid stacked lines.
                polyline?.remove()
                // The start marker is placed only when the first point arrives. Later fixes do not
                // add markers.
                if (points.size == 1) {
                val doneMarker: OverlayOptions = MarkerOptions()
                    .position(points[0])
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_done))

                map_view.map.addOverlay(doneMarker)
                }
                // A polyline needs at least two points, so the first fix shows only the start
                // marker.
                if (points.size >= 2) {
                    polyline = map_view.map.addOverlay(
                        PolylineOptions().width(13).color(-0x55010000).points(ArrayList(points))
                    ) as Polyline
                }
            }
        }
    }

    /**
     * Fixes recorded since gathering began. changeUI clears this list when recording first
     * switches on.
     */
    private val points: ArrayList<LatLng> = ArrayList()

    private val mSensorManager: SensorManager by lazy { getSystemService(Context.SENSOR_SERVICE) as SensorManager }
    /**
     * Last fix values, kept by locateAndZoom so onSensorChanged can rebuild the location data with
     * only the heading changed. Before any fix they stay at 0.0.
     */
    private var mCurrentLat: Double = 0.toDouble()
    private var mCurrentLon: Double = 0.toDouble()
    private var mCurrentAccracy: Float = 0.toFloat()
    private var mCurrentDirection: Int = 0

    /**
     * While true, each fix re-centres the camera on the user. It becomes false when an existing
     * border is shown, so the camera stays on that border. Each successful changeUI sets it true
     * again.
     */
    var updateCenterToMyLocation = true
    /**
     * Heading from the previous sensor event, used by onSensorChanged to skip changes of one
     * degree or less.
     */
    private var lastX: Double = 0.0

    /**
     * Latest location data for the map layer. The border observer also reads it to include the
     * user in the camera fit.
     */
    internal var myLocationData: MyLocationData? = null
    private lateinit var mMapView: TextureMapView
    //定位客户端
    internal var locationClient: LocationClient? = null
    //定位监听器
    private var myLocationListener: MyLocationListener? = null

    private var traceListener: OnTraceListener? = null


    /**
     * Passed to the view model factory and observed in subscribeUI to show or hide the loading
     * view.
     */
    private val loadingViewLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private val viewModel: ConfigurationViewModel by lazy {
        ViewModelProviders.of(this, ConfigurationViewModelFactory(loadingViewLiveData))
            .get(ConfigurationViewModel::class.java)
    }


    /**
     * Reloaded from sp on each successful changeUI, so the value kept in this field has no effect
     * across openings.
     */
    private var isFirstToTrace = true

    //SharedPreferences
    val trackConf: SharedPreferences by lazy {
        // App-wide preferences that act as a mailbox between the trace callbacks and changeUI.
        // Each callback writes "isSuccess" and "message", and changeUI reads them.
        MyApplication.context.getSharedPreferences(
            "track_conf",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Request body filled in step by step: the manage unit key in initView, the entity name after
     * addEntity, the start time in changeUI and the end time on the header click.
     */
    private val param: InsertRailBorderParam by lazy {
        InsertRailBorderParam()
    }

    //entity
    private var entity: String? = null
    /**
     * The live path overlay, replaced on every recorded fix.
     */
    private var polyline: Polyline? = null


    override fun getLayoutId(): Int = R.layout.activity_project_boundary

    /**
     * Format used for both the start time and the end time sent in param.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Setup order: unit key into param, heading sensor, map, location permission, click and trace
     * listeners, the request for an existing border, then the observers.
     */
    override fun initView(savedInstanceState: Bundle?) {
        param.manageUnitKey = unitKey

        // Heading updates at UI rate feed onSensorChanged. The listener is removed in onDestroy.
        mSensorManager.registerListener(
            this,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_UI
        )
        mMapView = map_view
        // zoomBy changes the zoom relative to the current level; it does not set an absolute
        // level.
        map_view.map.animateMapStatus(
            MapStatusUpdateFactory.zoomBy(12f)
        )
        map_view.map.setCompassEnable(false)


        initBaiDuMap()
        initListener()

        listRailBorderParam?.let { viewModel.listRailBorder(it) }

        // Observers are attached after the border request. LiveData still hands a value already
        // set to an observer when that observer becomes active.
        subscribeUI()
    }


    private fun subscribeUI() {
        loadingViewLiveData.observe(this, Observer {
            if (it) showLoading("") else hideLoading()
        })

        // Draws a previously saved border. Results with fewer than two entries are ignored.
        viewModel.listRailBorderLiveData.observe(this, Observer {
            if (it == null) return@Observer


            if (!it.isSuccess) {
                it.message?.let { it1 -> showShortToast(it1) }
                return@Observer
            }


            val data = it.data
            if (data == null || data.size <= 1) {
                return@Observer
            }
            val mapPoints = ArrayList<LatLng>()
            for (item in data) {
                // Entries whose latitude or longitude is missing or not numeric are skipped, which
                // keeps the !! conversions below from throwing. For example, a latitude of "abc"
                // drops that entry.
                if (item.latitude?.toDoubleOrNull() == null || item.longitude?.toDoubleOrNull() == null) {
                    continue
                }

                mapPoints.add(
                    LatLng(
                        item.latitude?.toDouble()!!,
                        item.longitude?.toDouble()!!
                    )
                )
            }
            // Stops fixes from pulling the camera away from the border about to be shown.
            updateCenterToMyLocation = false
            // The drawing and camera fit run 200 ms later on the map view's queue.
            map_view.postDelayed({
                val polyline: OverlayOptions = PolylineOptions()
                    .width(13)
                    .color(-0x55010000)
                    .points(mapPoints)
                map_view.map.addOverlay(polyline)
                // A position of (0,0) within 1e-6 is treated as no fix yet. onSensorChanged can
                // build location data from the default 0.0 coordinates before the first fix
                // arrives.
                myLocationData?.also block@{
                    if (Math.abs(it.latitude - 0.0) < 1e-6 && Math.abs(it.longitude - 0.0) < 1e-6) {
                        return@block
                    }
                    // Added after the border overlay is created, so the camera fit below covers
                    // both the border and the user.
                    mapPoints.add(LatLng(it.latitude, it.longitude))
                }

                animateCamera(mapPoints)
            }, 200)


        })

        // Upload result. Any server message is shown, and an explicit success of false keeps the
        // screen open for another try.
        viewModel.insertRailBorderLiveData.observe(this, Observer {
            if (it == null) return@Observer


            if (!it.isSuccess) {
                it.message?.let { it1 -> showShortToast(it1) }
                return@Observer
            }

            //上传后建议
            it.data.message?.let { it1 -> showShortToast(it1) }
            // Only an explicit false stops here. A null success is handled like success: the event
            // begun in changeUI is ended and the screen closes.
            if (it.data?.success != null && !it.data?.success!!) {
                return@Observer
            }
            EventTrackerFactory.getInstance()
                .trackCustomEndKVEvent(this, "insertRailBorder")
            finish()

        })


        // Result of the addEntity call made by the first begin-walk tap. A new trace starts only
        // after the call succeeds, data.success is not false and primaryKey is non-empty.
        viewModel.addEntityLiveData.observe(this, Observer { wrapper ->
            XLog.d(
                String.format("addEntityLiveData, observe:${wrapper.data.primaryKey}")
            )
            hideLoading()
            if (!wrapper.isSuccess) {
                wrapper.message?.let { showShortToast(it) }
                return@Observer
            }

            if (wrapper.data?.success != null && !wrapper.data?.success!!) {
                wrapper.data.message?.let { showShortToast(it) }
                return@Observer
            }
            if (wrapper.data?.primaryKey.isNullOrEmpty()) {
                showShortToast("addEntity返回primaryKey为null")
                return@Observer
            }

            entity = wrapper.data.primaryKey ?: ""
            param.entityName = entity
            // The Trace is built once per screen. Later begin-walk taps find mTrace set and go
            // straight to toTrace.
            mTrace = Trace(221324, entity)
            toTrace()
        })

    }

    /**
     * Asks for both location permissions together. requestEachCombined emits one combined result,
     * granted only when both are granted.
     */
    private fun initBaiDuMap() {
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { permission ->
                if (permission.granted) {
                    // The null check keeps a second location client from being started if toTrace
                    // already opened one.
                    if (locationClient == null) {
                        openLocation()
                    }
                }
            }
    }

    private fun initListener() {

        // Finishes collection. The end time is stamped before the check, and a null start time
        // means no gathering ever succeeded in changeUI.
        header.setRightClick {
            param.endTime = sdf.format(System.currentTimeMillis())
            if (param.startTime == null) {
                showShortToast("请采集边界")
                return@setRightClick
            }
            // For the operation entry, the entity and times go back to the caller as the result
            // instead of being uploaded.
            if (type == TYPE_OPERATION) {
                val result = ProjectBoundaryActivityResult()
                result.entityName = entity
                result.startTime = param.startTime
                result.endTime = param.endTime

                val intent = Intent()
                // The cast selects the Serializable overload of putExtra.
                intent.putExtra("data", result as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return@setRightClick
            }

            XLog.json(JsonUtils.parseBeanToString(param))

            viewModel.insertRailBorder(param)
        }

        // The begin-walk button has two roles. While tracing it opens the photo screen; otherwise
        // it starts a trace, first creating an entity through addEntity when none exists.
        tv_begin_walk.setOnClickListener {

            if (isTrace) {
                //点结束
                //赛选围蔽照片，跳转到照片页 并把entity传入
                toSelectPhoto()

                return@setOnClickListener

            } else {
                // 判断trace是否为null
                if (mTrace == null) {
                    viewModel.addEntity("")
                } else {
                    //开始采集
                    toTrace()
                }
            }
        }

        // Every callback logs. Most record an outcome in trackConf and then call changeUI, which
        // turns that outcome into button text and recording state.
        traceListener = object : OnTraceListener {
            override fun onBindServiceCallback(errorNo: Int, message: String) {
                XLog.d(
                    String.format(
                        "onBindServiceCallback, errorNo:%d, message:%s ", errorNo, message
                    )
                )
                // Only errorNo 1 is acted on here; it is recorded as a failure.
                if (1 == errorNo) {
                    trackConf.edit {
                        putBoolean("isSuccess", false)
                        putString("message", message)
                    }
                    changeUI()
                }
            }

            override fun onStartTraceCallback(errorNo: Int, message: String) {
                XLog.d(
                    String.format(
                        "onStartTraceCallback, errorNo:%d, message:%s ",
                        errorNo,
                        message
                    )
                )
                // Codes 0 and 10006 both go on to start gathering with the same listener. Code
                // 10005 does nothing, and any other code is recorded as a failure.
                if (0 == errorNo || 10006 == errorNo) {
                    BaiDuTraceInitHelper.mClient?.startGather(traceListener)
                } else if (10005 == errorNo) {

                } else {
                    trackConf.edit {
                        putBoolean("isSuccess", false)
                        putString("message", message)
                    }
                    changeUI()
                }
            }

            override fun onStopTraceCallback(errorNo: Int, message: String) {
                XLog.d(
                    String.format(
                        "onStopTraceCallback, errorNo:%d, message:%s ", errorNo, message
                    )
                )
                trackConf.edit {
                    putBoolean("isSuccess", false)
                    putString("message", message)
                }
                changeUI()
            }

            override fun onStartGatherCallback(errorNo: Int, message: String) {
                XLog.d(
                    String.format(
                        "onStartGatherCallback, errorNo:%d, message:%s ",
                        errorNo,
                        message
                    )
                )
                // Codes 0 and 12003 count as gathering started. The message stored for the button
                // then comes from this code, not from the service.
                if (errorNo == 0 || 12003 == errorNo) {
                    trackConf.edit {
                        putBoolean("isSuccess", true)
                        putString("message", "采集中")
                    }
                } else {
                    trackConf.edit {
                        putBoolean("isSuccess", false)
                        putString("message", message)
                    }
                }
                changeUI()
            }

            override fun onStopGatherCallback(errorNo: Int, message: String) {
                XLog.d(
                    String.format(
                        "onStopGatherCallback, errorNo:%d, message:%s ", errorNo, message
                    )
                )
                // Other codes are ignored, so the button keeps its current state.
                if (errorNo == 0 || 13003 == errorNo) {
                    trackConf.edit {
                        putBoolean("isSuccess", false)
                        putString("message", message)
                    }
                    // Exceptions thrown by changeUI are discarded in this callback.
                    try {
                        changeUI()
                    } catch (e: Exception) {
                    }
                }
            }

            override fun onPushCallback(messageType: Byte, pushMessage: PushMessage) {
                XLog.d(
                    String.format(
                        "onPushCallback, messageType:%d, message:%s ",
                        messageType,
                        pushMessage
                    )
                )
            }

            override fun onInitBOSCallback(errorNo: Int, message: String) {

            }

        };

    }

    /**
     * Turns the state stored in trackConf into UI state. On success it begins recording, fixes the
     * start time and may open the photo screen. On failure it offers a retry.
     */
    fun changeUI() {
        isTrace = trackConf.getBoolean("isSuccess", false)
        val message = trackConf.getString("message", null)
        if (isTrace) {

            updateCenterToMyLocation = true

            // The point list is cleared only on the first success, so a later success callback
            // does not erase the path.
            if (!isShowFirstLocation) {
                isShowFirstLocation = true
                points.clear()
            }
            XLog.d("changeUI-1,param.startTime  = ${param.startTime}")
            // The time stored in sp wins. The first success saves the current time, and later
            // calls read that same value back, so repeated callbacks keep one start time until
            // onDestroy clears it.
            param.startTime = sp.getString(SP_KEY_START_TIME, null) ?: sdf.format(System.currentTimeMillis())
            EventTrackerFactory.getInstance()
                .trackCustomBeginKVEvent(this, "insertRailBorder")
            sp.edit { putString(SP_KEY_START_TIME, param.startTime) }
            XLog.d("changeUI-2,param.startTime  = ${param.startTime}")

            tv_begin_walk.setBackgroundColor(resources.getColor(R.color.c_666666))
            tv_begin_walk.text = message

            // The photo screen opens automatically only on the first success recorded in sp. The
            // flag is written as false right away, so later traces skip it.
            isFirstToTrace = sp.getBoolean(SP_KEY_IS_FIRST_TO_TRACE, true)
            if (isFirstToTrace) {
                isFirstToTrace = false
                sp.edit { putBoolean(SP_KEY_IS_FIRST_TO_TRACE, isFirstToTrace) }
                toSelectPhoto()
            }

        } else {
            // For example, a stored message "x" shows "x,点击重试", while a null or empty message
            // shows only "点击重试".
            tv_begin_walk.text = if (message.isNullOrEmpty()) {
                "点击重试"
            } else {
                "$message,点击重试"
            }
            tv_begin_walk.setBackgroundColor(resources.getColor(R.color.c_3384fe))
        }
    }

    /**
     * The operation entry has no photo step. Otherwise the entity name is passed as the "unitKey"
     * extra.
     */
    private fun toSelectPhoto() {
        if (type == TYPE_OPERATION) return
        startActivity<ProjectPhotosActivity>("unitKey" to entity)
    }

    /**
     * Asks for location permissions before tracing. When they are granted, it opens the location
     * client if needed and checks GPS.
     */
    internal fun toTrace() {
        val per = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        per.plus(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT >= 28) {
            per.plus(Manifest.permission.FOREGROUND_SERVICE)
        }
        RxPermissions(this)
            .requestEachCombined(*per)
            .subscribe { permission ->

                if (permission.granted) { // 用户已经同意该权限
                    if (locationClient == null) {
                        this@ProjectBoundaryActivity.openLocation()
                    }
                    isOpenGps()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    //是否需要弹窗
                    DialogUtils.showCommonDialog(this, "权限申请", "需要定位权限", "取消", "确定",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonRight() {
                                toTrace()
                            }

                            override fun onClickButtonLeft() {
                            }
                        })
                } else {
                    DialogUtils.showCommonDialog(this, "权限申请",
                        "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                        "取消", "去设置",
                        object : ConfirmDialog.OnClickButtonListener {
                            override fun onClickButtonRight() {
                                // Opens the app settings page with request code 1000, because the
                                // user has declined and asked not to be prompted again.
                                PermissionUtil.startAppSettings(
                                    this@ProjectBoundaryActivity, 1000
                                )
                            }

                            override fun onClickButtonLeft() {
                            }
                        })
                }
            }
    }

    /**
     * Starts the trace service only when GPS is on. Otherwise it offers to open GPS and starts
     * nothing.
     */
    internal fun isOpenGps() {
        //判断GPS是否开启
        if (GPSUtils.isOPen(this)) {
            tv_begin_walk.setBackgroundColor(resources.getColor(R.color.c_666666))
            tv_begin_walk.text = "正在开启采集服务"
            beginTrance()
        } else {
            DialogUtils.showCommonDialog(this, "提示", "此功能需要开启您的GPS功能，确定打开吗？", "否", "是",
                object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonRight() {
                        GPSUtils.openGPS(this@ProjectBoundaryActivity)
                    }

                    override fun onClickButtonLeft() {

                    }
                })
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mMapView is lateinit, so initView must already have assigned it. Otherwise this line
        // throws UninitializedPropertyAccessException.
        mMapView.onCreate(this, savedInstanceState)
        XLog.d("onCreate,savedInstanceState = $savedInstanceState")


    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map view saves its state before super writes the bundle.
        mMapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }


    /**
     * Teardown: stop gathering, clear the saved start time so the next opening stamps a new one,
     * then release the sensor, the map view and the location client.
     */
    override fun onDestroy() {
        XLog.d("onDestroy")
        super.onDestroy()
        stopGather()
        // Storing null for the key removes it, so changeUI's later read falls back to the current
        // time.
        sp.edit { putString(SP_KEY_START_TIME, null) }
        mSensorManager.unregisterListener(this)
        mMapView.onPause()
        mMapView.onDestroy()
        locationClient?.stop()
        mMapView.map.isMyLocationEnabled = false
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}


    /**
     * The orientation sensor's first value is the heading in degrees. The marker is redrawn only
     * on a jump of more than one degree from the previous event. For example, going from 10.0 to
     * 10.6 is skipped, while going from 10.0 to 11.5 updates the marker.
     */
    override fun onSensorChanged(event: SensorEvent?) {

        if (event == null) {
            return
        }
        val x = event.values[SensorManager.DATA_X].toDouble()
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = x.toInt()
            myLocationData = MyLocationData.Builder()
                .accuracy(mCurrentAccracy).direction(mCurrentDirection.toFloat())
                .latitude(mCurrentLat).longitude(mCurrentLon).build()

            map_view.map.setMyLocationData(myLocationData)
        }
        // Updated on every event, so slow drifts of under a degree per event never redraw the
        // marker.
        lastX = x

    }


    /**
     * Turns on the map's location layer in normal mode with the heading shown, then starts a
     * GPS-enabled client that reports bd09ll coordinates every 2000 ms to MyLocationListener.
     */
    protected fun openLocation() {

        map_view.map.isMyLocationEnabled = true
        val mLocationConfiguration = MyLocationConfiguration(
            MyLocationConfiguration.LocationMode.NORMAL,
            true,
            null,
            0,
            0
        )

        map_view.map.setMyLocationConfiguration(mLocationConfiguration)
        locationClient = LocationClient(this)
        //通过LocationClientOption设置LocationClient相关参数
        val option = LocationClientOption().apply {
            setOpenGps(true)
            setCoorType("bd09ll")
            setScanSpan(2000)
        }
        // 设置定位参数
        locationClient!!.setLocOption(option)
        // 注册定位监听接口

        myLocationListener = MyLocationListener()
        locationClient!!.registerLocationListener(myLocationListener)

        locationClient!!.start()
    }

    /**
     * @param location   定位的位置信息
     * @param mapView  当前活动的mapView
     */
    fun locateAndZoom(location: BDLocation?, mapView: TextureMapView) {
        if (location == null) {
            return
        }
        mCurrentLat = location.latitude
        mCurrentLon = location.longitude
        mCurrentAccracy = location.radius
        myLocationData = MyLocationData.Builder()
            .accuracy(location.radius)
            .direction(mCurrentDirection.toFloat())
            .latitude(location.latitude).longitude(location.longitude).build()

        mapView.map?.setMyLocationData(myLocationData)

        if (updateCenterToMyLocation) {
            val ll = LatLng(location.latitude, location.longitude)
            val builder = MapStatus.Builder()
            builder.target(ll)
            mapView.map?.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        }
    }

    private fun beginTrance() {
        // If the shared trace client is null, nothing starts and no callback follows.
        BaiDuTraceInitHelper.mClient?.startTrace(mTrace, traceListener)
    }


    private fun stopGather() {
        BaiDuTraceInitHelper.mClient?.stopGather(traceListener)
    }


    /**
     * Fits the camera to the bounding box of all points, with dp_16 of padding on each side. A
     * null or empty list leaves the camera as it is.
     */
    internal fun animateCamera(points: List<LatLng>?) {

        if (points == null || points.isEmpty()) {
            return
        }
        val builder = LatLngBounds.Builder()

        for (point in points) {
            builder.include(point)
        }

        val padding = resources.getDimension(R.dimen.dp_16).toInt()
        val mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(builder.build(), padding, padding, padding, padding)

        map_view.map.animateMapStatus(mapStatusUpdate)

    }

}
