/*
 * Confirm on the finish-task dialog shows a non-cancellable loading dialog with an empty message
 * and asks the task view model to submit the order receipt for the captured report details.
 */
package com.elvitra.executive.modules2.task

import com.syvara.core.app.dialog.ConfirmDialog
import com.elvitra.executive.data.bean.WorkOrderReportDetails
import com.elvitra.executive.data.param.OrderTypeAndPrimaryKeyParam

internal class OrderReceiptClickListener(private val details: WorkOrderReportDetails, private val it: FinishTaskClickHandler) :
    ConfirmDialog.OnClickButtonListener {
    override fun onClickButtonLeft() {
    }

    override fun onClickButtonRight() {
        it.activity.showLoadingCannotCancel("")
        it.activity.mTaskViewModel.orderReceipt(
            OrderTypeAndPrimaryKeyParam(
                details.orderType,
                details.primaryKey ?: ""
            )
        )
    }
}
