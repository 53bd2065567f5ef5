/*
 * Records Activities in AppManager as they are created and destroyed. When the stored "is_new_app"
 * flag is true, it floats one shared FlowReportRepairMenuView over the content area of any
 * Activity started at a MainActivity depth of 1 or 2. Each qualifying start moves that single
 * instance: it is detached from its old parent and added to the new one. Once the Activity whose
 * Context inflated the menu is destroyed, the menu is dropped, and the next qualifying start
 * inflates a fresh one. A ReducedFlowMenuEvent posted on EventBus switches the current menu to its
 * reduced state.
 */
package com.elvitra.executive.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import com.syvara.core.app.manager.AppManager
import com.syvara.core.utils.SPUtils
import com.elvitra.executive.R
import com.elvitra.executive.event.ReducedFlowMenuEvent
import com.elvitra.executive.modules.main.ui.MainActivity
import com.elvitra.executive.widget.FlowReportRepairMenuView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var flowReportRepairMenu: FlowReportRepairMenuView? = null

    init {
        // Registering in the constructor lets onEvent receive events as soon as the object exists.
        EventBus.getDefault().register(this)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
        if (SPUtils.getInstance().getBoolean("is_new_app",false)){
            var flowSize: Int = AppManager.getAppManager().getDepthOfDistanceTop(MainActivity::class.java)
            if (flowSize in 1..2 ) {
                // A View can have only one parent, so the menu is detached from the previous
                // Activity's content before being added again.
                if (flowReportRepairMenu!=null){
                    (flowReportRepairMenu!!.parent as? ViewGroup)?.removeView(flowReportRepairMenu)
                }
                val viewGroup: ViewGroup? = activity.findViewById<ViewGroup>(android.R.id.content)
                viewGroup?.apply {
                    if (flowReportRepairMenu==null){
                        flowReportRepairMenu = LayoutInflater.from(activity)
                            .inflate(R.layout.flow_report_repair_menu, viewGroup,false
                            ) as FlowReportRepairMenuView
                    }
                    addView(flowReportRepairMenu)
                }
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Only the Activity whose Context created the menu releases it. Destroying other
        // Activities leaves the shared instance in place.
        if (flowReportRepairMenu?.context == activity) {
            (flowReportRepairMenu!!.parent as? ViewGroup)?.removeView(flowReportRepairMenu)
            flowReportRepairMenu = null
        }
        AppManager.getAppManager().finishActivity(activity)
    }

    override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityPreDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppManager.getAppManager().addActivity(activity)
        Log.d("weipan", activity.javaClass.name)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: ReducedFlowMenuEvent){
        flowReportRepairMenu?.toReduced()
    }
}
