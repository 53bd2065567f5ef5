/*
 * Sets up event tracing for the app's main process only. init keeps the Application and starts
 * activity tracking. The main-process test matches this pid and the package name against the
 * running process list. If that list is null, it falls back to running services.
 */
package com.quavivio.traceevent

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import com.quavivio.traceevent.tracker.ActivityTracker

object HogoTraceEventServiceInitializer {

    lateinit var application: Application

    /**
     * 初始化服务
     *
     * @param application
     */
    @Synchronized
    fun init(application: Application): Unit {
        // In other processes nothing starts and application stays unset, so reading it there
        // throws.
        if (!isMainProcess(application)) return
        this.application = application

        ActivityTracker.beginTrace(application)
        HogoClickAgent.beginUploadPVData()
    }

    /**
     * 检测当前进程是不是主进程
     * @param [context]
     */
    fun isMainProcess(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mainProcessName = context.packageName
        val myPid = android.os.Process.myPid()

        var isMainProcess = false

        activityManager.runningAppProcesses?.let {
            for (process in it) {
                if (process.pid == myPid && mainProcessName == process.processName) {
                    isMainProcess = true
                    break
                }
            }
        } ?: run {
            // 无法获取进程列表时，通过运行中的服务判断
            val serviceInfos = activityManager.getRunningServices(Int.MAX_VALUE)
            // When neither list is available, the process is treated as not main.
            if (serviceInfos == null) return false

            for (i in serviceInfos) {
                // Services match on package name, not process name, so any service of this package
                // in this pid counts.
                if (i.pid == myPid && mainProcessName == i.service.packageName) {
                    isMainProcess = true
                    break
                }
            }
        }
        return isMainProcess
    }
}
