/*
 * Asks the user to confirm ending the task and uploading all work records, then hands the current
 * report details to OrderReceiptClickListener. Does nothing when no details are loaded.
 */
package com.elvitra.executive.modules2.task

import com.syvara.core.utils.DialogUtils

internal class FinishTaskClickHandler(val activity: PeriodicOrderDetailActivity) {
    fun invokeSuspend() {
        activity.currentWorkOrderReportDetails?.apply {
            DialogUtils.showCommonDialog(activity,
                null,
                "点击后将结束本次任务\n并上传所有工作记录",
                "取消",
                "确定",
                OrderReceiptClickListener(this, this@FinishTaskClickHandler))
        }
    }
}
