/*
 * Records a walking track while it runs as a foreground service. On start, with GPS enabled, it
 * configures the location client, shows a notification and requests a fix every three seconds.
 * Every fix becomes the latest position and is posted at once as a sticky event together with the
 * track. Only fixes that pass the type, accuracy and distance checks are added to the track.
 * onDestroy stops the client and removes the sticky event.
 */
package com.elvitra.executive.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.elvitra.executive.R
import com.elvitra.executive.event.UpdateExplorationLocationEvent
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.util.GPSUtils

import org.greenrobot.eventbus.EventBus

class ExplorationLocationService : Service() {
    /**
     * Created on first use inside intLocation from the application context, so it does not hold
     * onto the service.
     */
    val locationClient by lazy {
        LocationClient(MyApplication.context)
    }
    /**
     * Latest fix of any accepted or rejected kind, set before the filters run.
     */
    private var last: LatLng? = null
    /**
     * Recorded track; it only grows while this service instance lives and holds only filtered
     * fixes.
     */
    private val points = mutableListOf<LatLng>()
    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Must run before locationClient.start so that the options and the listener are in place for
     * the first fix.
     */
    private fun intLocation() {
        val options = LocationClientOption()
        options.setOpenGps(true) //可选，设置是否使用gps，默认false
        options.setCoorType("bd09ll") //可选，默认bd09ll百度经纬度坐标系
        // 3 * 1000 = 3000 ms between location requests.
        options.setScanSpan(3 * 1000) //设置定位请求间隔

        locationClient.setLocOption(options)
        locationClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(action: BDLocation?) {
                if (action == null) {
                    return
                }
                last = LatLng(action.latitude, action.longitude)
                // The event is sticky, so a subscriber that registers later still receives the
                // latest position and track, until the service stops.
                EventBus.getDefault()
                    .postSticky(UpdateExplorationLocationEvent(last!!, points))

                // Fixes of any other type still update the posted position above but never enter
                // the track.
                if (action.locType != BDLocation.TypeGpsLocation && action.locType != BDLocation.TypeCacheLocation && action.locType!=BDLocation.TypeNetWorkLocation
                    && action.locType!=BDLocation.TypeOffLineLocation) {
                    return
                }

                // Fixes whose reported radius is above 30 are too imprecise for the track, e.g. 45
                // is dropped and 12 is kept.
                if(action.radius>30){
                    return
                }

                // Drops a fix less than 5 m from the last kept point, so standing still with 2 m
                // of jitter adds no points. An empty track always takes the first fix that passes
                // the earlier checks.
                if (points.isNotEmpty() && DistanceUtil.getDistance(
                        points.last(),
                        LatLng(action.latitude, action.longitude)
                    ) < 5
                ) {
                    return
                }
                points.add(LatLng(action.latitude, action.longitude))

            }
        })
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // With GPS off, nothing is started and no notification is shown; the service stays created
        // but idle.
        if (!GPSUtils.isOPen(this)) {
            return super.onStartCommand(intent, flags, startId)
        }
        intLocation()
        // Goes foreground with id 888 before the client starts, so the notification is already
        // visible while locations are being collected.
        startForeground(888, initNotifacation())
        locationClient.start()
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * On Android 8.0 and later, a notification needs a channel, so channel "888" is created before
     * the channel id is set on the builder.
     */
    private fun initNotifacation(): Notification {
        var builder = Notification.Builder(this.applicationContext)
        val nfIntent = Intent(this, MainActivity::class.java)
        builder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                nfIntent,
                0
            )
        ) // 设置PendingIntent
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    this.resources,
                    R.drawable.ic_launcher
                )
            ) // 设置下拉列表中的图标(大图标)
            .setContentTitle(getString(R.string.app_name)) // 设置下拉列表里的标题
            .setSmallIcon(R.drawable.ic_launcher) // 设置状态栏内的小图标
            .setContentText("当前正在定位中") // 设置上下文内容
            .setWhen(System.currentTimeMillis()) // 设置该通知发生的时间

        /*以下是对Android 8.0的适配*/if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

//普通notification适配
            val channelId = "888"
            val channelName = "channel_name"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }

        val notification = builder.build() // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND //设置为默认的声音
        return notification
    }

    /**
     * Stops the client first, so no later fix can post the sticky event again after it is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationClient.stop()
        // The walk is over: a screen opened later draws its registered track, not this live one.
        EventBus.getDefault().removeStickyEvent(UpdateExplorationLocationEvent::class.java)
        stopForeground(true)
    }

}
