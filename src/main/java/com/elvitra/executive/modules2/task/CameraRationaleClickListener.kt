/*
 * Confirm on the camera rationale dialog re-runs the activity's camera permission request, and
 * cancel does nothing.
 */
package com.elvitra.executive.modules2.task

import com.syvara.core.app.dialog.ConfirmDialog

internal class CameraRationaleClickListener(val it: CameraPermissionConsumer) : ConfirmDialog.OnClickButtonListener {

    override fun onClickButtonLeft() {

    }

    override fun onClickButtonRight() {
        it.activity.checkCameraPermissions()
    }

}
