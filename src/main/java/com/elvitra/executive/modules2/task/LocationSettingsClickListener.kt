/*
 * Confirm on the permanently-denied location dialog opens the app settings page with request code
 * 1001. If that throws, a toast asks the user to open it manually.
 */
package com.elvitra.executive.modules2.task

import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil

internal class LocationSettingsClickListener(val it: LocationPermissionConsumer) : ConfirmDialog.OnClickButtonListener {

    override fun onClickButtonLeft() {
    }

    override fun onClickButtonRight() {
        try {
            PermissionUtil.startAppSettings(it.activity, 1001)
        } catch (e: Exception) {
            it.activity.showShortToast("打开设置页失败,请手动打开")
        }
    }
}
