/*
 * Shows a post-duty screen that loads fence boundary points for a project key, registers them as a
 * Baidu geofence and reacts to its enter and leave callbacks. Leaving starts a timer that reports
 * time away through TaskViewModel once it passes 15 minutes, and entering stops that timer. While
 * inside the fence, location updates are thinned into a track list. Once boundaries arrive,
 * TaskTrackService is started with the fence points. The after-work button sends the current
 * location, stops the service and closes the screen with RESULT_OK.
 */
package com.elvitra.executive.modules.task.ui

import android.Manifest
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.baidu.geofence.GeoFenceClient
import com.baidu.geofence.model.DPoint
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.dialog.RemindDialog
import com.syvara.core.utils.DialogUtils
import com.elvitra.executive.R
import com.elvitra.executive.modules.task.model.TaskViewModel
import com.elvitra.executive.modules.task.model.TaskViewModelFactory
import com.elvitra.executive.modules.task.model.request.AfterWorker
import com.elvitra.executive.modules.task.model.request.GateDuration
import com.elvitra.executive.modules.task.model.response.TaskPointVO
import com.elvitra.executive.service.TaskTrackService
import com.elvitra.executive.util.GPSUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_gate_main.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startService

//岗位任务
class GeneralTaskActivity : BaiDuMapGeoFenceActivity() {
    /**
     * Created on first access, so observers and requests all share one TaskViewModel instance.
     */
    private val mTaskVM by lazy {
        ViewModelProviders.of(this, TaskViewModelFactory()).get(TaskViewModel::class.java)
    }

    private val type: String? by lazy {
        intent.getStringExtra("type")
    }

    /**
     * Sent to the service and used as projectKey in the boundary request; an absent extra becomes
     * an empty string there.
     */
    private val key: String? by lazy {
        intent.getStringExtra("key")
    }

    private var mTimer: Timer? = null
    private val dPoints = ArrayList<DPoint>()//选取的电子邻栏围点
    override fun getMap(): TextureMapView = mapView

    override fun getLayoutId(): Int {
        return R.layout.activity_gate_main
    }

    /**
     * Observers are registered before isOpenGps can issue the boundary request, so its result
     * reaches the observers in setResultInfo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResultInfo()
        checkLocationPermission()
        isOpenGps()
    }

    /**
     * Each boundary point is appended to dPoints; a null point, latitude or longitude throws
     * through the !! operators.
     */
    override fun addFence(mGeoFenceClient: GeoFenceClient) {
        points?.apply {
            forEach {
                dPoints.add(DPoint(it!!.latitude!!.toDouble(), it.longitude!!.toDouble()))
            }
        }

        // A geofence is added only when there is at least one boundary point.
        if (points!!.isNotEmpty()) {
            mGeoFenceClient.addGeoFence(dPoints, "bd09ll", "duo123")
        }
    }

    private var isInFence = false
    /**
     * The code treats value 16 under key "3" as leaving and value 15 as entering; any other value
     * changes nothing.
     */
    override fun geoFence(bundle: Bundle) {
        when (bundle.getInt("3")) {
            16 -> {
                isInFence = false
                val toast = Toast.makeText(
                    this,
                    "离开围栏",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                startTiming()
            }
            15 -> {
                isInFence = true
                val toast = Toast.makeText(
                    this,
                    "进入围栏",
                    Toast.LENGTH_SHORT
                )
                toast.show()
                stopTiming()
            }
        }
    }

    private var duration: Long = 0//离岗时长
    /**
     * Written on the main thread and read on the Timer thread, and -1 marks a stopped timer.
     */
    @Volatile
    private var recordtime: Long = 0

    /**
     * The first run is immediate, then every 10 s. Whole minutes come from integer division: 16
     * min away gives 960000 / 1000 / 60 = 16, so it is reported, but at 15 min nothing is
     * reported. Once past 15 minutes, a report is sent on every tick.
     */
    private fun startTiming() {
        mTimer = Timer()
        recordtime = System.currentTimeMillis()
        mTimer?.schedule(object : TimerTask() {
            // 定时任务：每10s计算一次离岗时长，超过15分钟上报
            override fun run() {
                // Copied once so the check and the arithmetic use the same value even if
                // stopTiming writes -1 in between.
                val start = recordtime
                if (start < 0) return
                duration = (System.currentTimeMillis() - start) / 1000 / 60
                if(duration>15){
                    mTaskVM.gateDuration(GateDuration(type?:"","lg",duration.toString(),"离岗"))
                }
            }
        }, 0, 10000L)
    }

    private fun stopTiming() {
        mTimer?.purge()
        mTimer?.cancel()
        mTimer = null
        // A task that is already running sees -1 and returns instead of reporting.
        recordtime = -1
    }

    private val updateTrack = ArrayList<LatLng>()
    override fun initView(savedInstanceState: Bundle?) {
        header.setTitleText("岗位任务")
        // Disabled until afterWorkData answers, so repeated taps cannot send duplicate requests.
        btn_after_work.onClick {
            btn_after_work?.isEnabled = false
            mTaskVM.afterWork(AfterWorker(mCurrentLon.toString(), mCurrentLat.toString(), "mg"))
        }

        header.setLeftClick {
            finish()
        }

        locationChange { lat, lon ->
            if (isInFence) {
                val latLng = LatLng(lat, lon)
                if (lastPoint == null) {
                    updateTrack.add(latLng)
                    lastPoint = latLng
                } else {
                    // Keeps a point only if it is at least 5 metres from the last kept point. A
                    // point 3 m away is dropped and lastPoint stays, so slow drift is recorded
                    // once it adds up to 5 m.
                    if (DistanceUtil.getDistance(lastPoint, latLng) >= 5) {
                        updateTrack.add(latLng)
                        lastPoint = latLng
                    }
                }
            }
        }
    }

    private var lastPoint: LatLng? = null

    private fun setResultInfo() {
        mTaskVM.railBorderList.observe(this, Observer {
            if (it == null) return@Observer
            if (it.isNotEmpty()) {
                // An empty or null boundary list leaves the fence and the service untouched.
                startTime = System.currentTimeMillis()
                points = it
                initFence()
                // dPoints is passed as it is at this moment.
                startService<TaskTrackService>("key" to key, "dPoints" to dPoints)
            }
        })

        mTaskVM.gateDurationData.observe(this, Observer {

        })

        mTaskVM.afterWorkData.observe(this, Observer {
            btn_after_work?.isEnabled = true
            hideLoading()
            // The button and the loading state are reset before the null check, so a failed
            // request lets the user try again.
            if (it == null) return@Observer
            if (TaskTrackService.isServiceRunning()) {
                TaskTrackService.stopService()
            }
            RxBus.getDefault().post(
                Event(
                    "",
                    3
                )
            )
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    /**
     * Cancels the Timer thread so it does not keep reporting after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTiming()
    }

    private var startTime: Long = 0
    private var points: List<TaskPointVO>? = null
    /**
     * Set when the user is sent to the GPS settings, so that onResume checks the GPS state again
     * only once.
     */
    private var gpsCheckPending = false

    override fun onResume() {
        super.onResume()
        if (gpsCheckPending) {
            gpsCheckPending = false
            isOpenGps()
        }
    }

    private fun checkLocationPermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions
            //请求权限全部结果
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe {
                // After a denial, the dialog button asks again, and the result of that second
                // request is ignored.
                if (!it) {
                    DialogUtils.showRemindDialog(
                        this, "打开GPS", "您还没有开启GPS,请开启后开始打点", "立即开启",
                        object : RemindDialog.OnButtonClickListener {
                            override fun onButtonClick(dialog: RemindDialog, view: View) {
                                val rxPermissions = RxPermissions(this@GeneralTaskActivity)
                                rxPermissions
                                    //请求权限全部结果
                                    .request(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                    .subscribe { again ->
                                    }
                            }
                        })
                }
            }
    }

    private fun isOpenGps() {
        // With GPS on, the boundary list is requested, and its result arrives through the
        // railBorderList observer.
        if (GPSUtils.isOPen(this)) {
            //围栏列表
            mTaskVM.railBorderList(HashMap<String, String>().apply {
                put(
                    "projectKey",
                    key ?: ""
                )
            })
        } else {
            //未开启GPS弹窗提示
            DialogUtils.showCommonDialog(
                this,
                "提示",
                "此功能需要开启您的GPS功能，确定打开吗？",
                "否",
                "是",
                object : ConfirmDialog.OnClickButtonListener {
                    // "否" calls isOpenGps again, which shows the dialog again while GPS is still
                    // off.
                    override fun onClickButtonLeft() {
                        isOpenGps()
                    }

                    override fun onClickButtonRight() {
                        gpsCheckPending = true
                        GPSUtils.openGPS(this@GeneralTaskActivity)
                    }

                })
        }
    }

}
