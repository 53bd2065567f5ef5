/*
 * Chooses a login back end by an integer type and records that type in InitHelper, where the play
 * and logout code dispatch on it. It tracks whether a session is open in isLogin. Only type 0
 * leads to a real login, through LoginHelper.
 */
package com.monitor.login

import android.text.TextUtils
import com.monitor.init.InitHelper

object LoginUtils {


    var isLogin = false


    /**
     * @param type    netSDK(0)
     * @param map    need params for
     * "net_ip"     ip address
     * "net_name"   userName
     * "net_password"  userPwd
     * "net_port"    port
     * "device_type"  device type, "VMS" if empty
     */
    fun initLog(type: Int, map: MutableMap<String, String>) {
        InitHelper.type = type
        // A call made while already logged in only updates InitHelper.type.
        if (isLogin) return
        isLogin = when (type) {
            0 -> {
                LoginHelper.netSdkLogin(
                    map["net_name"] ?: "",
                    map["net_password"] ?: "",
                    map["net_ip"] ?: "",
                    try {
                        map["net_port"]?.toInt() ?: -1
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0
                    },
                    if (TextUtils.isEmpty(map["device_type"].orEmpty())) "VMS" else map["device_type"]
                        ?: ""
                )
            }
            // Type 1 returns without changing isLogin.
            1 -> {
                return
            }
            else -> false
        }


    }

    fun logout() {
        // Type -1 returns at once and leaves isLogin unchanged.
        if (InitHelper.type == -1) return
        when (InitHelper.type) {
            0 -> {
                LoginHelper.netSDKLogout()
            }
        }
        isLogin = false
    }

}
