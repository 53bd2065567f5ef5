/*
 * Sets up the Baidu trace client and map SDK for the app, except in the trace SDK's own
 * "com.baidu.track:remote" process. init creates the LBSTraceClient held in the companion's
 * mClient and sets its collection and upload intervals. It then initializes the map SDK with
 * BD09LL coordinates. getCurProcessName finds the current process by matching its pid.
 */
package com.elvitra.executive.baidu.trace

import android.app.ActivityManager
import android.content.Context
import android.os.Process

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.trace.LBSTraceClient

class BaiDuTraceInitHelper{


    companion object {
        const val serviceId = 221324L
        var mClient: LBSTraceClient? = null

        fun init(context: Context) {
            // In the remote process, init returns before anything is set, so mClient stays null
            // there.
            if ("com.baidu.track:remote" == getCurProcessName(context)) {
                return
            }
            mClient = LBSTraceClient(context)

            /**
             * 设置定位和打包周期
             * 每隔3秒采集一个轨迹点，每隔6秒打包回传一次
             */
            mClient!!.setInterval(3, 6)
            SDKInitializer.initialize(context)
            SDKInitializer.setCoordType(CoordType.BD09LL)
        }

        private fun getCurProcessName(context: Context): String {
            val pid = Process.myPid()
            val mActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in mActivityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
            // If no running process matches the pid, the name is empty, which is not the remote
            // name, so init proceeds.
            return ""
        }
    }
}
