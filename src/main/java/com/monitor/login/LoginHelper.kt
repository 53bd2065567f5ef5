/*
 * Logs in to a device through NetDEVSDK and logs out again, keeping the session handle in the
 * shared NetDEVSDK.lpUserID field that the playback code later reads. The SDK is initialised on
 * demand before any login. A successful login registers the alarm and exception callbacks from
 * InitHelper on a background thread.
 */
package com.monitor.login

import android.text.TextUtils
import android.util.Log
import com.monitor.init.InitHelper
import com.sdk.NETDEV_DEVICE_LOGIN_INFO_S
import com.sdk.NETDEV_SELOG_INFO_S
import com.sdk.NetDEVSDK

object LoginHelper {

    fun netSdkLogin(name: String, password: String, ip: String, port: Int, deviceType: String): Boolean {
        var bLoginSession = false
        // The SDK is initialised lazily here, so callers need not set it up first.
        if (!InitHelper.isNetSDKInit) {
            InitHelper.init(0)
        }
        // An empty field or the port value -1 skips the SDK call, and the method returns false.
        if (!TextUtils.isEmpty(name)
            && !TextUtils.isEmpty(password)
            && !TextUtils.isEmpty(ip)
            && port != -1
            && !TextUtils.isEmpty(deviceType)) {

            val loginInfo = NETDEV_DEVICE_LOGIN_INFO_S()
            val loginResult = NETDEV_SELOG_INFO_S()
            loginInfo.szIPAddr = ip
            loginInfo.dwPort = port
            loginInfo.szUserName = name
            loginInfo.szPassword = password
            // Only the exact string "VMS" sets the device type and login protocol.
            // NetDEVSDK.dwDeviceType is a global that is set here and is not reset for later
            // logins of other types.
            if (deviceType == "VMS") {
                NetDEVSDK.dwDeviceType = 1
                loginInfo.dwLoginProto = 1
            }
            NetDEVSDK.lpUserID = NetDEVSDK.NETDEV_Login_V30(loginInfo, loginResult)
            // A zero handle means the login failed. The handle is stored either way, so a failed
            // attempt overwrites any earlier session handle.
            if (0L != NetDEVSDK.lpUserID) {
                bLoginSession = true
                // The handle is copied to a local, so the thread registers callbacks for this
                // login even if lpUserID changes before the thread runs.
                val userID = NetDEVSDK.lpUserID
                Thread(Runnable {
                    NetDEVSDK.NETDEV_Android_SetAlarmCallBack_V30(userID, InitHelper.pfAlarmCallBackV30, 0)
                    NetDEVSDK.NETDEV_Android_SetExceptionCallBack(InitHelper.pfExceptionCallBack, 0)
                }).start()
            }
        } else {
            Log.e("lal-monitor", "账号，密码，ip地址，端口号,监控类型请检查是否正确")
        }
        return bLoginSession
    }

    /**
     * Ends the session held in lpUserID and sets it to 0, the same value a failed login leaves.
     */
    fun netSDKLogout() {
        NetDEVSDK.NETDEV_Logout(NetDEVSDK.lpUserID)
        NetDEVSDK.lpUserID = 0
    }

}
