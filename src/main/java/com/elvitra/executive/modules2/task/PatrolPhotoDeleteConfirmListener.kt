/*
 * Confirm on the delete-photo dialog builds an OrderInspectionPhotoParam from the tapped item and
 * passes it to the task view model's orderInspectionPhoto, mapping keys the same way as the
 * take-photo branch. Cancel does nothing.
 */
package com.elvitra.executive.modules2.task

import com.syvara.core.app.dialog.ConfirmDialog
import com.elvitra.executive.data.bean.task.PatrolTaskVO
import com.elvitra.executive.data.param.OrderInspectionPhotoParam

internal class PatrolPhotoDeleteConfirmListener(
    private val parent: PatrolItemChildClickListener,
    private val patrolTaskVO: PatrolTaskVO
) : ConfirmDialog.OnClickButtonListener {
    override fun onClickButtonLeft() {

    }

    override fun onClickButtonRight() {
        val param = OrderInspectionPhotoParam()
        param.primaryKey = patrolTaskVO.indexKey
        // Order type and work order key are null when the activity has no report details.
        param.orderType = parent.activity.currentWorkOrderReportDetails?.orderType
        param.workOrderKey = parent.activity.currentWorkOrderReportDetails?.primaryKey
        param.gridKey = patrolTaskVO.primaryKey
        parent.activity.mTaskViewModel.orderInspectionPhoto(param)
    }
}
