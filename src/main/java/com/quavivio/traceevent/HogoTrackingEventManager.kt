/*
 * Turns an optional parameter object into a map with GsonUtils.formatMap and adds a name or path
 * and a duration flag. It then passes the map to HogoClickAgent, which saves it on its worker
 * thread.
 */
package com.quavivio.traceevent

import android.util.Log
import com.quavivio.traceevent.utils.GsonUtils

/**
 * 埋点事件管理
 */
object HogoTrackingEventManager {
    private const val TAG: String = "HogoTrackingEventManager"
    private const val DURATION_TIME_KEY = "durations"

    /**
     * 点击事件
     */
    fun <T> onClickEvent(name: String?, param: T? = null) {
        // Clicks with a null or empty name are dropped without logging.
        if (name.isNullOrEmpty()) {
            return
        }
        val map = GsonUtils.formatMap(param)
        map.put("name", name)
        HogoClickAgent.onEventObject(EventID.button_click, map)
    }

    /**
     * 页面访问事件
     */
    fun <T> pageVisitEvent(name: String, duration: Long, param: T? = null) {
        val map = GsonUtils.formatMap(param)
        map.put("path", name)
        // Only the sign of the duration is kept, so -5 gives -1, 0 gives 0 and 1500 gives 1.
        val duration_ = if (duration < 0) -1 else if (duration == 0L) 0 else 1
        map.put(DURATION_TIME_KEY, duration_)
        Log.d(TAG, "eventId=page-visit->$map")
        HogoClickAgent.onEventObject(EventID.page_visit, map)
    }

    /**
     * 自定义事件
     */
    fun <T> traceEvent(eventId: String?, duration: Long?, param: T? = null) {
        if (eventId.isNullOrEmpty()) {
            return
        }
        val map = GsonUtils.formatMap(param)
        // A null duration adds no durations key, while page visits always get one.
        if (duration != null) {
            val duration_ = if (duration < 0) -1 else if (duration == 0L) 0 else 1
            map.put(DURATION_TIME_KEY, duration_)
        }
        Log.d(TAG, "eventId=$eventId->$map")
        HogoClickAgent.onEventObject(eventId, map)
    }


}
