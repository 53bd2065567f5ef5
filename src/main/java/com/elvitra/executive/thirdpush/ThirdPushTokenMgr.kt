package com.elvitra.executive.thirdpush

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.syvara.core.utils.GLog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager

/**
 * 三方推送Token管理: gives the device's push token (the Aliyun push device id, which the login
 * screens also send with the login) to the IM service, so IM messages reach the device as pushes
 * while the app is in the background.
 */
class ThirdPushTokenMgr private constructor() {

    companion object {
        private const val TAG = "ThirdPushTokenMgr"
        private val instance = ThirdPushTokenMgr()

        fun getInstance() = instance
    }

    /**
     * 将三方推送的Token设置到TIM
     */
    fun setPushTokenToTIM() {
        val token = PushServiceFactory.getCloudPushService().deviceId
        TIMManager.getInstance().setOfflinePushToken(token, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {
                GLog.e(TAG, "setOfflinePushToken err code = $code, $desc")
            }

            override fun onSuccess() {
                GLog.d("setOfflinePushToken success")
            }
        })
    }
}
