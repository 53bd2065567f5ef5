/*
 * Reacts to the camera and storage permission result for a web file chooser. If it is granted,
 * ShowFileChooserRunnable runs on the UI thread. A denial that still allows a rationale shows an
 * explanation dialog handled by FileChooserConfirmListener. A permanent denial calls
 * clearUploadMessage and offers a go-to-settings dialog.
 */
package com.elvitra.executive.modules.web

import com.syvara.core.utils.DialogUtils
import com.tbruyelle.rxpermissions2.Permission

import io.reactivex.functions.Consumer

internal class FileChooserPermissionConsumer<T>(override val fragment: CommonWebFragment) : Consumer<Permission>, FileChooserAction {
    override fun accept(permission: Permission) {
        if (permission.granted) {
            fragment.requireActivity().runOnUiThread(ShowFileChooserRunnable(this))
        } else {
            if (permission.shouldShowRequestPermissionRationale) {
                DialogUtils.showCommonDialog(fragment.activity, "权限申请", "需要相机、存储权限",
                        "取消", "确定",
                        FileChooserConfirmListener(this));
            } else {
                fragment.clearUploadMessage();
                DialogUtils.showCommonDialog(fragment.activity, "权限申请",
                        "使用该功能，需要开启相机、存储权限，鉴于您禁用相关权限，请手动设置开启权限",
                        "取消", "去设置",
                        PermissionSettingsListener(this));
            }
        }
    }
}
