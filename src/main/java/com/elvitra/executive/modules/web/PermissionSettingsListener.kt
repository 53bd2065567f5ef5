/*
 * The left button does nothing, and the right button opens the app settings page through
 * PermissionUtil.
 */
package com.elvitra.executive.modules.web

import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.permission.PermissionUtil

class PermissionSettingsListener(private val owner: FileChooserAction) : ConfirmDialog.OnClickButtonListener {
    override fun onClickButtonLeft() {}
    override fun onClickButtonRight() {
        try {
            PermissionUtil.startAppSettings(owner.fragment.activity, 6661)
        } catch (e: Exception) {
            // Any exception while opening settings shows a toast that asks the user to open
            // settings manually.
            owner.fragment.showToast("打开设置页失败,请手动打开")
        }
    }
}
