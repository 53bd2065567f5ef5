/*
 * Writes debug and error messages under one shared tag and silently drops null or empty text.
 */
package com.quavivio.traceevent.utils

import android.util.Log

/**
 * 日志工具类
 */
object LogUtils {

    const val TAG = "TraceEvent"

    /**
     * 输出Debug日志
     */
    fun d(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        Log.d(TAG, msg)
    }

    /**
     * 输出Error日志
     */
    fun e(msg: String?) {
        if (msg.isNullOrEmpty()) {
            return
        }
        Log.e(TAG, msg)
    }
}
