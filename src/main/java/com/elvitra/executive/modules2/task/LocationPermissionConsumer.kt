/*
 * Handles the RxPermissions result for location. On grant, it lazily builds one Baidu
 * LocationClient on the activity, starts it, shows a non-cancellable loading dialog and schedules
 * the activity's timeout runnable. Otherwise it shows a rationale dialog or a go-to-settings
 * dialog, the same way as the camera flow.
 */
package com.elvitra.executive.modules2.task

import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.syvara.core.utils.DialogUtils
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

/**
 * 定位权限 RxPermissions 结果处理器
 */
internal class LocationPermissionConsumer(val activity: PeriodicOrderDetailActivity) : Consumer<Permission> {
    override fun accept(permission: Permission) {
        when {
            permission.granted -> {
                // The client is created and its listener registered only once, so later grants
                // reuse it without adding a second listener; this is also why the !! calls below
                // cannot hit null.
                if (activity.locationClient == null) {
                    // 创建
                    activity.locationClient = LocationClient(activity)
                    // 设置参数
                    val option = LocationClientOption()
                    option.apply {
                        isOpenGps = true // 是否打开gps
                        // bd09ll is the Baidu latitude/longitude coordinate type, so reported
                        // positions use that system.
                        coorType = "bd09ll" // 坐标系
                        scanSpan = 2000 // 设置发起定位请求的时间间隔,单位ms
                        setIsNeedAddress(true)
                        setNeedNewVersionRgc(true)
                        setIsNeedLocationDescribe(true)
                    }
                    activity.locationClient!!.locOption = option
                    // 注册监听
                    activity.locationClient!!.registerLocationListener(activity.MyLocationListener())
                }
                activity.isFindingLocation = true
                activity.locationClient!!.start()
                activity.showLoadingCannotCancel("正在获取位置...")
                // Posts findLocationTimeoutRunnable to run after 6000 ms on the activity's
                // handler, and each grant posts it again. isFindingLocation, set above, is the
                // flag the activity shares for this search.
                activity.handler.postDelayed(activity.findLocationTimeoutRunnable, 6000L)
            }
            permission.shouldShowRequestPermissionRationale -> DialogUtils.showCommonDialog(
                activity, "权限申请", "需要定位权限",
                "取消", "确定", LocationRationaleClickListener(this))
            else -> {
                DialogUtils.showCommonDialog(activity, "权限申请",
                    "使用该功能，需要开启定位权限，鉴于您禁用相关权限，请手动设置开启权限",
                    "取消", "去设置", LocationSettingsClickListener(this))
            }
        }
    }
}
