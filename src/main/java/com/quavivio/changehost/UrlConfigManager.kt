package com.quavivio.changehost

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils
import com.elvitra.executive.BuildConfig

/**
 * The app's base URLs, kept in SharedPreferences so that they survive a restart. Until something
 * is saved they are the release preset. IHttpConstant copies them once, when it loads.
 */
object UrlConfigManager {

    private const val KEY_BASE_URL = "base_url"
    private const val KEY_H5_URL = "h5_url"
    private const val KEY_BASE_BUSINESS_URL = "base_business_url"
    private const val KEY_COLLECT_H5_URL = "collect_h5_url"
    private const val KEY_CUSTOM_API = "custom_api"
    private const val KEY_HMHJ_H5_URL = "hmhj_h5_url"
    private const val KEY_ERROR_INFO = "error_info"

    private val preferences: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("change_host", Context.MODE_PRIVATE)

    private val default = EnvironmentBeanConstant.release

    /** Release builds hide the switcher. */
    val isReleaseApp: Boolean
        get() = BuildConfig.IS_RELEASE_APP

    /** Called after a save; restarting the app is left to whoever sets it. */
    var restartListener: (() -> Unit)? = null

    val baseUrl: String
        get() = preferences.getString(KEY_BASE_URL, null) ?: default.baseUrl
    val baseH5Url: String
        get() = preferences.getString(KEY_H5_URL, null) ?: default.h5Url
    val baseBusinessUrl: String
        get() = preferences.getString(KEY_BASE_BUSINESS_URL, null) ?: default.baseBusinessUrl
    val collectH5Url: String
        get() = preferences.getString(KEY_COLLECT_H5_URL, null) ?: default.collectH5Url
    val customApi: String
        get() = preferences.getString(KEY_CUSTOM_API, null) ?: default.customApi
    val hmhjH5Url: String
        get() = preferences.getString(KEY_HMHJ_H5_URL, null) ?: default.hmhjH5Url

    /** What went wrong with the saved URLs the last time they were used, shown on the next visit. */
    val errorInfo: String?
        get() = preferences.getString(KEY_ERROR_INFO, null)

    fun save(baseUrl: String, h5Url: String, baseBusinessUrl: String, collectH5Url: String, customApi: String, hmhjH5Url: String) {
        preferences.edit()
            .putString(KEY_BASE_URL, baseUrl)
            .putString(KEY_H5_URL, h5Url)
            .putString(KEY_BASE_BUSINESS_URL, baseBusinessUrl)
            .putString(KEY_COLLECT_H5_URL, collectH5Url)
            .putString(KEY_CUSTOM_API, customApi)
            .putString(KEY_HMHJ_H5_URL, hmhjH5Url)
            .commit()
    }

    fun onError(msg: String?) {
        preferences.edit().putString(KEY_ERROR_INFO, msg ?: "").commit()
    }

    fun removeErrorInfo() {
        preferences.edit().remove(KEY_ERROR_INFO).commit()
    }
}
