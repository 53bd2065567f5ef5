/*
 * Starts and stops NetDEVSDK and holds two callbacks that log its alarms and exceptions. init and
 * unInit share isNetSDKInit, so cleanup runs only after a successful start.
 */
package com.monitor.init

import android.util.Log
import com.sdk.NetDEVSDK

/**
 * NetDEVSDK 初始化与回调
 */
object InitHelper {

    /**
     * 监控类型，-1 表示未设置，0 为 netSDK
     */
    var type: Int = -1

    var isNetSDKInit: Boolean = false
        private set

    val pfAlarmCallBackV30 = NetDEVSDK.AlarmCallBack { lpUserID, dwAlarmType, _ ->
        Log.e("lal-monitor", "alarm, userId: $lpUserID, type: $dwAlarmType")
    }

    val pfExceptionCallBack = NetDEVSDK.ExceptionCallBack { lpUserID, dwType, _ ->
        Log.e("lal-monitor", "exception, userId: $lpUserID, type: $dwType")
    }

    fun init(type: Int) {
        when (type) {
            // Only type 0 is acted on; any other value leaves isNetSDKInit as it was.
            0 -> isNetSDKInit = NetDEVSDK.NETDEV_Init() == NetDEVSDK.TRUE
        }
    }

    fun unInit() {
        if (isNetSDKInit) {
            NetDEVSDK.NETDEV_Cleanup()
            isNetSDKInit = false
        }
    }
}
