/*
 * Confirm on the location rationale dialog re-runs the activity's location permission request, and
 * cancel does nothing.
 */
package com.elvitra.executive.modules2.task

import com.syvara.core.app.dialog.ConfirmDialog

internal class LocationRationaleClickListener(val it: LocationPermissionConsumer) : ConfirmDialog.OnClickButtonListener {

    override fun onClickButtonLeft() {

    }

    override fun onClickButtonRight() {
        it.activity.checkLocationPermissions()
    }

}
