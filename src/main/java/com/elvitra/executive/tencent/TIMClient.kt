package com.elvitra.executive.tencent

import android.annotation.SuppressLint
import android.content.Intent

import com.syvara.core.app.net.base.IHttpConstant
import com.syvara.core.utils.GLog
import com.syvara.core.utils.NotificationUtils
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.modules.login.ui.activity.LogoutDialogActivity
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.util.SharedInfo
import com.tencent.imsdk.TIMBackgroundParam
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.CustomFaceConfig
import com.tencent.qcloud.tim.uikit.config.GeneralConfig

class TIMClient private constructor() {

    private var TIM_INIT_STATUS: Boolean = false
    internal var TIM_isBackground: Boolean = false

    interface onLogStatus {
        fun error(msg: String)
        fun success()
    }

    fun logout() {
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {

            }

            override fun onSuccess() {

            }
        })
    }

    fun TUIKitReLogin(callBack: onLogStatus) {
        if (!TIM_INIT_STATUS) {
            init()
        }
        val userSign = SPUtils.getInstance().getString("im_sign", "")
        TUIKit.login(SPUtils.getInstance().getString("user_key", ""), userSign, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                initUserInfo()
                callBack.success()
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {

                callBack.error(errMsg.toString())
            }
        })
    }


    fun initUserInfo() {
        val entity = SharedInfo.getInstance().getEntity(UserInfoVO::class.java)
        val map = hashMapOf<String, Any>()
        if (entity != null) {
            map.put("Tag_Profile_IM_Image", entity.avatar ?: "")
            map.put("Tag_Profile_IM_Nick", entity.nickname ?: "")
        }
        TIMFriendshipManager.getInstance().modifySelfProfile(map, object : TIMCallBack {
            override fun onError(code: Int, desc: String?) {

            }

            override fun onSuccess() {

            }

        })
    }

    fun getFriend(id: String) {
        TIMFriendshipManager.getInstance().getSelfProfile(object : TIMValueCallBack<TIMUserProfile> {
            override fun onSuccess(profile: TIMUserProfile?) {
            }

            override fun onError(code: Int, desc: String?) {

            }
        })

        TIMFriendshipManager.getInstance().getUsersProfile(listOf(id), true, object : TIMValueCallBack<List<TIMUserProfile>> {
            override fun onError(code: Int, desc: String?) {

            }

            override fun onSuccess(profiles: List<TIMUserProfile>?) {
            }

        })
    }

    fun init() {
        val context = MyApplication.context_2
        val sdkAppId = TIM_SDK_APPID
        //初始化config
        val configs = TUIKit.getConfigs()
        configs.sdkConfig = TIMSdkConfig(sdkAppId)
        configs.customFaceConfig = CustomFaceConfig()
        configs.generalConfig = GeneralConfig()
        //初始化TUIKit
        TUIKit.init(context, sdkAppId, configs)
        TIM_INIT_STATUS = true
        setUpIM()
    }


    private val mIMEventListener by lazy {
        object : IMEventListener() {
            override fun onNewMessages(msgs: List<TIMMessage>?) {

                if (TIM_isBackground) {
                    val notification = NotificationUtils(
                            MyApplication.context_2,
                            R.drawable.ic_launcher, "通知", "您有一条新的消息")
                    notification.notify(Intent(MyApplication.context_2, MainActivity::class.java))

                } else {
                    GLog.e("lal-收到新的消息")
                }
            }
        }
    }


    fun TIMRemoveEventListener() {
        TUIKit.removeIMEventListener(mIMEventListener)
    }

    fun TIMAddEventListener() {
        if (!TIM_INIT_STATUS) {
            init()
        }
        TUIKit.addIMEventListener(mIMEventListener)
    }

    fun TIMForeground() {
        if (!TIM_INIT_STATUS) {
            init()
        }
        TIM_isBackground = false
        TIMManager.getInstance().doForeground(object : TIMCallBack {
            override fun onError(code: Int, s: String?) {

                GLog.i("lal-TIM_Foreground_error:code:$code,message:$s")
            }

            override fun onSuccess() {
                GLog.i("lal-TIM_Foreground_success")
            }
        })
    }

    fun TIMBackground(backgroundParam: TIMBackgroundParam) {
        if (!TIM_INIT_STATUS) {
            init()
        }
        TIM_isBackground = true
        TIMManager.getInstance().doBackground(backgroundParam, object : TIMCallBack {
            override fun onError(code: Int, s: String?) {
                GLog.i("lal-TIM_Background_error:code" + code + ",message:" + s)
            }

            override fun onSuccess() {
                GLog.i("lal-TIM_Background_success")
            }
        })
    }


    companion object {

        val TIM_SDK_APPID = IHttpConstant.IM_APP_ID

        @SuppressLint("StaticFieldLeak")
        private var instance: TIMClient? = null

        fun getInstance(): TIMClient {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = TIMClient()
                    }
                }
            }
            return instance!!
        }
    }

    fun getUnreadCount(): Int {
        var i = 0
        val instance = TIMManager.getInstance()
        val conversationList = instance.conversationList
        for (conversation in conversationList) {
            i += conversation.unreadMessageNum.toInt()
        }
        return i
    }

    /**
     * 设置监听
     */
    private fun setUpIM() {
        val userConfig = TIMUserConfig()
                .setUserStatusListener(object : TIMUserStatusListener {
                    override fun onForceOffline() {
                        GLog.i("onForceOffline")
                        val intent = Intent()
                        intent.setClass(MyApplication.context_2, LogoutDialogActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        MyApplication.context_2.startActivity(intent)
                    }

                    override fun onUserSigExpired() {
                        SPUtils.getInstance().putString("Token", "")
                    }
                })
        userConfig.isReadReceiptEnabled = true
        TIMManager.getInstance().userConfig = userConfig
    }

}
