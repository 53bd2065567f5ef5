package com.elvitra.app.upgrade

import android.app.Application

/**
 * 升级模块的全局配置：下载记录存在 application 的 SharedPreferences 里
 */
object AppUpgradeConfig {
    var application: Application? = null
}
