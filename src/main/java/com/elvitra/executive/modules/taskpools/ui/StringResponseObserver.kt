/*
 * Handles the string result of accepting an order. It hides loading, then acts only on success: it
 * shows the message and offers a dialog to handle the order now or later.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.dialog.ConfirmDialog
import com.syvara.core.app.bus.RxBus
import com.syvara.core.app.bus.event.Event
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.DialogUtils

internal class StringResponseObserver : Observer<BaseResponse<String>> {
    private var activity: OrderDetailsActivity

    constructor(activity: OrderDetailsActivity) : super() {
        this.activity = activity

    }

    override fun onChanged(response: BaseResponse<String>?) {
        activity.hideLoading()
        if (null == response) {
            return
        }
        // Unsuccessful responses only hide loading; nothing else is shown.
        if (response.isSuccess) {
            if (response.message != null) {
                val toast =
                    Toast.makeText(activity, response.message, Toast.LENGTH_SHORT)
                toast.show()
            }
            DialogUtils.showCommonDialog(
                activity,
                "",
                "接单成功，是否现在处理？",
                "稍后处理",
                "现在处理",
                object : ConfirmDialog.OnClickButtonListener {
                    override fun onClickButtonLeft() {
                        // The "later" choice posts an Event with code 3 on the default RxBus, then
                        // closes the activity.
                        RxBus.getDefault().post(Event("", 3))
                        activity.finish()
                    }

                    override fun onClickButtonRight() {
                        // The "now" choice stays on the page and asks the activity to request the
                        // order detail again.
                        activity.getOrderDetailData()
                    }
                })
        }
    }
}
