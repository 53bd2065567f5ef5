package com.elvitra.executive.tencent

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.syvara.core.utils.GLog
import com.tencent.imsdk.TIMBackgroundParam
import com.tencent.imsdk.TIMManager

class StatisticActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * 引用计数等于0时，App退到后台(切出后台或退出)
     */
    private var foregroundActivities = 0
    private var isChangingConfiguration = false

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        GLog.i("manager_application", "onActivityCreated bundle: $bundle")
    }

    override fun onActivityStarted(activity: Activity) {
        foregroundActivities++
        if (foregroundActivities == 1 && !isChangingConfiguration) {
            TIMClient.getInstance().TIMForeground()
            TIMClient.getInstance().TIMRemoveEventListener()
        }
        isChangingConfiguration = false
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        foregroundActivities--
        if (foregroundActivities == 0) {
            GLog.i("manager_application", "application enter background")

            var i = 0
            val instance = TIMManager.getInstance()
            val conversationList = instance.conversationList
            for (conversation in conversationList) {
                i += conversation.unreadMessageNum.toInt()
            }

            val param = TIMBackgroundParam()
            param.c2cUnread = i
            TIMClient.getInstance().TIMBackground(param)
            TIMClient.getInstance().TIMAddEventListener()
        }
        isChangingConfiguration = activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {

    }
}
