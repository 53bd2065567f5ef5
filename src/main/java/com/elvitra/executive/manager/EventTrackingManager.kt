/*
 * Builds analytics payloads and sends them to Umeng as event objects. Both public methods turn the
 * optional param into a map through formatMap. That step adds user, app, device, network and clock
 * fields, then filters the values. Each caller then adds timing fields, logs the map and sends it.
 * The caller overwrites the time field with the start moment, found by subtracting the duration
 * from now.
 */
package com.elvitra.executive.manager

import android.provider.Settings
import android.util.Log

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TimeUtils
import com.syvara.core.utils.AppUtils
import com.syvara.core.utils.DeviceUtils
import com.syvara.core.utils.JsonUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.util.SharedInfo
import com.umeng.analytics.MobclickAgent

import java.text.SimpleDateFormat
import java.util.Date

object EventTrackingManager {
    private const val TAG = "EventTrackingManager"
    private const val DURATION_TIME_KEY = "durations"
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Read once, on first use. A missing application Context or any exception during the read
     * yields an empty string.
     */
    private val android_id: String by lazy {
        MyApplication.getContext()?.let {
            try {
                Settings.Secure.getString(
                    it.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            } catch (e: Exception) {
                ""
            }
        } ?: ""
    }


    /**
     * 页面访问事件
     */
    fun pageVisitEvent(eventId: String?, name: String?, duration: Long, param: Any? = null) {
        // A null or empty id drops the event without sending anything.
        if (eventId.isNullOrEmpty()) return
        val properties = formatMap(param)
        properties.put("name", name)
        // Replaces formatMap's clock time with the start of the visit. For example, a 90000 ms
        // visit ending at 10:01:30 records 10:00:00.
        properties.put("time", simpleDateFormat.format(Date(System.currentTimeMillis() - duration)))
        // Whole seconds by integer division, so 4500 ms becomes 4.
        properties[DURATION_TIME_KEY] = duration / 1000
        Log.d(TAG, "eventId=$eventId->$properties")

        MobclickAgent.onEventObject(MyApplication.getContext(), eventId, properties)
    }

    fun traceEvent(eventId: String?, duration: Long?, param: Any? = null) {
        if (eventId.isNullOrEmpty()) return
        val properties = formatMap(param)
        // A null or non-positive duration sends no durations field. A null duration also leaves
        // time at the current moment.
        if (duration != null && duration > 0) {
            properties[DURATION_TIME_KEY] = duration / 1000
        }
        properties.put(
            "time",
            simpleDateFormat.format(Date(System.currentTimeMillis() - (duration ?: 0)))
        )

        Log.d(TAG, "eventId=$eventId->$properties")
        MobclickAgent.onEventObject(MyApplication.getContext(), eventId, properties)

    }

    private fun formatMap(param: Any?): MutableMap<String, Any?> {
        val properties = if (param == null) {
            mutableMapOf<String, Any?>()
        } else {
            // A String param is parsed as JSON as it stands. Any other object is first serialized
            // by JsonUtils.
            parseJsonToMap(param as? String ?: JsonUtils.parseBeanToString(param))
        }.apply {
            val userInfo = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
            // user_id is added only when stored user info exists and has a key.
            userInfo?.key?.let { key ->
                put("user_id", key)
            }
            put("app_versions", AppUtils.getAppVersionName(MyApplication.getContext()))
            put(
                "app_version_code",
                AppUtils.getAppVersionCode(MyApplication.getContext()).toString()
            )
            put("os", "Android")
            put("os_version", DeviceUtils.DEVICE_RELEASE_VERSION)
            put("device_code", android_id)
            com.blankj.utilcode.util.DeviceUtils.getModel()?.let { model -> put("model", model) }
            com.blankj.utilcode.util.DeviceUtils.getManufacturer()?.let { Manufacturer ->
                put("manufacturer", Manufacturer)
            }
            // These later os and os_version puts overwrite the earlier ones. The utilcode SDK
            // version name, when non-null, therefore replaces DEVICE_RELEASE_VERSION.
            put("os", "Android")
            com.blankj.utilcode.util.DeviceUtils.getSDKVersionName()?.let { os_version ->
                put("os_version", os_version)
            }
            NetworkUtils.getNetworkOperatorName()?.let { carrier ->
                put("carrier", carrier)
            }
            // Maps the utilcode network type to a label. Any type not listed falls to the else
            // label.
            val networkType = when (NetworkUtils.getNetworkType()) {
                NetworkUtils.NetworkType.NETWORK_WIFI -> "WIFI"
                NetworkUtils.NetworkType.NETWORK_5G -> "5G"
                NetworkUtils.NetworkType.NETWORK_4G -> "4G"
                NetworkUtils.NetworkType.NETWORK_3G -> "3G"
                NetworkUtils.NetworkType.NETWORK_2G -> "2G"
                NetworkUtils.NetworkType.NETWORK_ETHERNET -> "以太网"
                NetworkUtils.NetworkType.NETWORK_NO -> "没有网络"
                else -> "未知"
            }
            put("network_type", networkType)
            TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd")?.let { date ->
                put("date", date)
            }
            TimeUtils.millis2String(System.currentTimeMillis(), "HH:mm:ss")?.let { time ->
                put("time", time)
            }
            put("time_millis", System.currentTimeMillis().toString())

        }
        // 去掉空值和长度不小于256的字符串
        val properties2 = mutableMapOf<String, Any?>()
        for (item in properties) {
            // && binds before ||, so this keeps non-null strings under 256 chars and every
            // non-null non-string. A 300-char string, for example, is dropped.
            if (item.value != null && item.value is String && (item.value as String).length < 256 || item.value != null && (item.value !is String)) {
                properties2[item.key] = item.value
            }
        }

        return properties2
    }

    private fun parseJsonToMap(json: String?): MutableMap<String, Any?> {
        if (json.isNullOrEmpty()) {
            return mutableMapOf()
        }
        val gson = Gson()
        val type = object : TypeToken<HashMap<String, String>>() {}.type
        var map: MutableMap<String, Any?>? = null
        // Parsed as a String-to-String map. A parse failure is swallowed, map stays null and an
        // empty map is returned, so the event still carries the common fields.
        try {
            map = gson.fromJson(json, type)
        } catch (e: Exception) {

        }
        return map ?: mutableMapOf()
    }
}
