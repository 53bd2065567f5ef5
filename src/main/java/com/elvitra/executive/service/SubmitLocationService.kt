/*
 * Keeps the app in the foreground with a fixed notification and does no other work in the code
 * shown. The running instance stores itself in the companion, so other code can stop it through
 * stopService without a Context. onCreate sets that reference and onDestroy clears it, and each
 * start command posts the notification again under id 1.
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

import com.elvitra.executive.R
import com.elvitra.executive.modules.main.ui.MainActivity

/**
 * 提交定位服务
 */
class SubmitLocationService : Service() {

    companion object{
        /**
         * Null before onCreate and after onDestroy; stopService does nothing in those states.
         */
        private var service:SubmitLocationService? = null

        /**
         * Removes the notification and then calls stopSelf, which leads to onDestroy clearing the
         * stored reference.
         */
        public fun stopService(){
            service?.stopForeground(true)
            service?.stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        service = this
    }

    /**
     * Runs on every start request, and because the id stays 1, each run replaces the same
     * notification rather than adding a new one.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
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
            .setContentText("示例物业") // 设置上下文内容
            .setWhen(System.currentTimeMillis()) // 设置该通知发生的时间

        /*以下是对Android 8.0的适配*/if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            //普通notification适配
            val channelId = "1"
            val channelName = "channel_name"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(channelId, channelName, importance)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Calling this again with channel id "1" on later starts keeps the existing channel,
            // so the builder always points at a channel that exists.
            notificationManager.createNotificationChannel(channel)
            builder.setChannelId(channelId)
        }

        val notification = builder.build() // 获取构建好的Notification
        notification.defaults = Notification.DEFAULT_SOUND //设置为默认的声音
        startForeground(1, notification)
        // The value from super decides whether the system restarts the service after killing it.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        service = null
    }
}
