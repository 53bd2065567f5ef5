/*
 * Handles the RxPermissions result for camera and storage. When granted, it opens CameraActivity
 * for a result. When denied but the user can still be asked, it shows a rationale dialog whose
 * confirm button asks again. When denied for good, it shows a dialog whose confirm button opens
 * the app settings page. Both dialog listeners reach the activity through this consumer.
 */
package com.elvitra.executive.modules2.task

import android.content.Intent
import com.syvara.core.photo.photopicker.camera.CameraActivity
import com.syvara.core.utils.DialogUtils
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.functions.Consumer

/**
 * 检查照相、存储权限 RxPermissions 结果处理器
 */
internal class CameraPermissionConsumer(val activity: PeriodicOrderDetailActivity) : Consumer<Permission> {
    override fun accept(permission: Permission) {
        when {
            // The photo comes back through the activity's onActivityResult under request code
            // 1201, with need_edit passed as false.
            permission.granted -> activity.startActivityForResult(
                Intent(activity.mContext, CameraActivity::class.java).putExtra("need_edit", false),
                1201
            )
            permission.shouldShowRequestPermissionRationale -> DialogUtils.showCommonDialog(
                activity,
                "权限申请",
                "需要照相机、存储权限",
                "取消",
                "确定",
                CameraRationaleClickListener(this)
            )
            else -> {
                DialogUtils.showCommonDialog(
                    activity,
                    "权限申请",
                    "使用该功能，需要开启照相机、存储权限，鉴于您禁用相关权限，请手动设置开启权限",
                    "取消",
                    "去设置",
                    CameraSettingsClickListener(this)
                )
            }
        }
    }
}
