/*
 * Runs as a foreground service that records the device's location track while it is inside a
 * geofence and uploads it in batches. onStartCommand reads the task key and fence points from the
 * intent, starts location updates and, when points are given, registers a geofence whose enter and
 * leave broadcasts set isInFence. locChange adds positions to updateTrack only while isInFence is
 * true. A handler runnable posts the buffered points every three minutes and removes only the
 * points it sent once the server accepts them. A static reference lets other code ask whether the
 * service is alive or stop it.
 */
package com.elvitra.executive.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.IBinder

import com.baidu.geofence.GeoFenceClient
import com.baidu.geofence.model.DPoint
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil
import com.elvitra.executive.R
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.task.api.TaskApi
import com.elvitra.executive.util.GPSUtils

/**
 * 任务轨迹上传
 */
class TaskTrackService : Service() {

    private var mGeoFenceClient: GeoFenceClient? = null
    private var dPoints: ArrayList<DPoint>? = null

    /**
     * Current upload subscription; assigning a new one disposes the previous one, so this field
     * holds at most one upload at a time.
     */
    var subscribeWith: CommonSubscriber<*>? = null
        @Synchronized
        set(value) {
            field?.dispose()
            field = value
        }
    private val taskApi by lazy { BaseRepository().create(TaskApi::class.java) }
    /**
     * Task key from the start intent, sent as taskKey with every upload.
     */
    private var key = ""
    private val locationClient by lazy { LocationClient(MyApplication.context) }
    /**
     * Buffered track points not yet accepted by the server; locChange fills it and the upload
     * runnable drains it.
     */
    private val updateTrack = arrayListOf<LatLng>()
    /**
     * Last point stored in updateTrack, used for the minimum-distance check; uploads do not reset
     * it, so spacing carries on across batches.
     */
    private var lastPoint: LatLng? = null
    private val GEOFENCE_BROADCAST_ACTION = "com.location.apis.broadcast"
    /**
     * Starts false, so no points are recorded until the geofence reports an entry.
     */
    private var isInFence = false
    /**
     * Set each time onStartCommand passes its checks and sent as startTime with every upload, so
     * each batch reports the span from service start, not from the previous upload.
     */
    private var startTime = 0L

    override fun onCreate() {
        super.onCreate()
        // Static reference read by isServiceRunning and stopService; onDestroy clears it.
        service = this
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With GPS off, a null intent or an empty key the service returns here without going
        // foreground, tracking or scheduling uploads.
        if (!GPSUtils.isOPen(this)) {
            return super.onStartCommand(intent, flags, startId)
        }
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }
        key = intent.getStringExtra("key") ?: ""
        if (key.isEmpty()) {
            return super.onStartCommand(intent, flags, startId)
        }
        dPoints = intent.getParcelableArrayListExtra<DPoint>("dPoints")
        intLocation()

        val builder = Notification.Builder(applicationContext)
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentText("上岗中...")
                .setWhen(System.currentTimeMillis())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = "3"
            val name = "channel_name3"
            val notificationChannel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            val manager = getSystemService(
                    Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(notificationChannel)
            builder.setChannelId(id)
        }
        val notification = builder.build()
        // Promotes the service to the foreground with notification id 2, so the ongoing
        // notification is shown while tracking runs.
        startForeground(2, notification)
        // Runs the upload check at once; the runnable then schedules its own later runs.
        mHandler.post(runnable)
        startTime = System.currentTimeMillis()
        return super.onStartCommand(intent, flags, startId)
    }

    private fun intLocation() {
        val option = LocationClientOption()
        option.isOpenGps = true
        option.coorType = "bd09ll"
        // Requests a fix every 1000 ms in bd09ll coordinates, the same type the geofence points
        // are given in.
        option.scanSpan = 1000
        option.setOpenAutoNotifyMode()
        locationClient.locOption = option
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(p0: BDLocation?) {
                locChange(p0!!.latitude, p0.longitude)
            }

        })
        locationClient.start()
        // The fence is created only when points were passed; without it isInFence never turns true
        // and no point is recorded.
        if (dPoints != null)
            initFence()
    }

    private fun locChange(latitude: Double, longitude: Double) {
        if (isInFence) {
            val latLng = LatLng(latitude, longitude)
            val point = lastPoint
            // A fix is stored when it is the first one, or when DistanceUtil measures it at least
            // 5 from the last stored point; closer fixes are dropped.
            if (point == null || DistanceUtil.getDistance(point, latLng) >= 5) {
                updateTrack.add(latLng)
                lastPoint = latLng
            }
        }
    }

    private fun initFence() {
        mGeoFenceClient = GeoFenceClient(applicationContext)
        mGeoFenceClient?.run {
            isHighAccuracyLoc(true)
            // 设置希望侦测的围栏触发行为
            setActivateAction(4)
            // A single point becomes a circular fence with radius 15 around it; any other list is
            // used as the vertices of a polygon fence.
            if (dPoints?.size == 1) {
                addGeoFence(dPoints?.get(0), "bd09ll", 15f, "yuan123")
            } else {
                addGeoFence(dPoints, "bd09ll", "duo123")
            }
            createPendingIntent(GEOFENCE_BROADCAST_ACTION)
        }
        // The filter also matches connectivity changes, but onReceive ignores every action except
        // the geofence one.
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

        filter.addAction(GEOFENCE_BROADCAST_ACTION)
        registerReceiver(mGeoFenceReceiver, filter)
    }

    private val mGeoFenceReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent) {

            val action = intent.action
            // 接收广播
            if (action == GEOFENCE_BROADCAST_ACTION) {
                val bundle = intent.extras
                val status = bundle?.getInt("3")
                // 15 进入围栏，16 离开围栏
                when (status) {
                    15 -> {
                        isInFence = true
                    }
                    16 -> {
                        isInFence = false
                    }
                }
            }
        }
    }

    private val mHandler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            subscribeWith?.dispose()
            // Uploads only when at least two points are buffered; a single point waits for a later
            // run.
            if (updateTrack.size > 1) {
                val sentCount = updateTrack.size
                val sb = StringBuilder()
                // Builds lat,lng pairs separated by colons, e.g. two points give 1.0,2.0:3.0,4.0
                // after the trailing colon is deleted below.
                updateTrack.forEach {
                    sb.append(it.latitude.toString()).append(",")
                            .append(it.longitude.toString()).append(":")
                }
                sb.deleteCharAt(sb.length - 1)
                val map = hashMapOf<String, Any>()
                map["points"] = sb.toString()
                map["taskKey"] = key
                map["startTime"] = startTime
                map["endTime"] = System.currentTimeMillis()
                subscribeWith = taskApi.postTrack(map)
                        .compose(RxUtil.rxSchedulerHelper())
                        .onErrorResumeNext(HttpResponseFunc())
                        .subscribeWith(object : CommonSubscriber<BaseResponse<Any>>(
                                object : CommonSubscriber.NetworkInterfaceCallback {
                                    override fun noNetworkConnected() {
                                    }
                                }
                        ) {
                            override fun onError(t: Throwable?) {
                                super.onError(t)
                            }

                            override fun onSuccess(response: BaseResponse<Any>) {
                                // Removes only the points that were sent, so points added during
                                // the request stay. E.g. if 10 were sent and 3 arrived meanwhile,
                                // the first 10 are cleared and 3 remain. minOf keeps the range
                                // valid if the list has shrunk.
                                updateTrack.subList(0, minOf(sentCount, updateTrack.size)).clear()

                            }
                        })
            }
            // Reschedules whether or not an upload was made; after a failed upload the points stay
            // buffered for the next run.
            postDelayed()
        }
    }

    @Synchronized
    private fun postDelayed() {
        // Clearing every pending callback first leaves a single scheduled run, even when
        // onStartCommand has also posted the runnable directly.
        mHandler.removeCallbacksAndMessages(null)
        // Three minutes: 3 * 60 * 1000 = 180000 ms.
        mHandler.postDelayed(runnable, 3 * 60 * 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscribeWith?.dispose()
        mHandler.removeCallbacksAndMessages(null)
        locationClient.stop()
        mGeoFenceClient?.run {
            removeGeoFence()
            // The receiver is registered only in initFence, so it is unregistered only when a
            // fence client exists.
            unregisterReceiver(mGeoFenceReceiver)
        }
        stopForeground(true)
        service = null
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    companion object {
        private var service: TaskTrackService? = null
        /**
         * 获取服务是否开启
         */
        fun isServiceRunning(): Boolean = service != null

        /**
         * 停止服务
         */
        fun stopService() {
            // Does nothing when no instance is running.
            service?.stopSelf()?:return
        }
    }
}
