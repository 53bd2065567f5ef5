/*
 * Applies an order-detail response to OrderDetailsActivity. It hides loading first. A response
 * without data only shows its message. Otherwise it fills projectTagKey if blank, then the views,
 * currentData and the bottom buttons. It then sets a click handler on the order-type row that
 * opens CommonWebActivity with request code 10002 and a classification URL. Each new response sets
 * the handler again.
 */
package com.elvitra.executive.modules.taskpools.ui

import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.IHttpConstant
import com.elvitra.executive.R
import com.elvitra.executive.modules.taskpools.model.response.OrderDetailVO
import com.elvitra.executive.modules.web.CommonWebActivity
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivityForResult

internal class OrderDetailVOObserver : Observer<BaseResponse<OrderDetailVO>> {
    private var activity: OrderDetailsActivity

    constructor(activity: OrderDetailsActivity) : super() {
        this.activity = activity
    }

    override fun onChanged(response: BaseResponse<OrderDetailVO>?) {
        activity.hideLoading()
        // A null response ends here, but loading has already been hidden.
        if (null == response) {
            return
        }
        if (null == response.data) {
            if (response.message != null) {
                val toast =
                    Toast.makeText(activity, response.message, Toast.LENGTH_SHORT)
                toast.show()
            }
            return
        }
        // Keeps any tag the activity already holds. The response's value is used only while the
        // field is null or empty.
        if (activity.projectTagKey.isNullOrEmpty()) {
            activity.projectTagKey = (response.data?.projectTagKey)
        }
        activity.initViewData(response.data)
        activity.currentData = response.data
        activity.btmBtn(response.data)
        activity.findViewById<LinearLayout>(R.id.ll_order_type).onClick {
            // The literal comes first, so a null workTag gives false. Non-report orders do nothing
            // on click.
            val report = "report" == response.data.workTag
            if (report) {
                // An unhandled order with a known project tag may only be reclassified when redeploy is allowed
                if (!response.data.handle) {
                    if (!activity.projectTagKey.isNullOrEmpty()) {
                        if (response.data.redeploy) {
                            activity.startActivityForResult<CommonWebActivity>(
                                10002,
                                "url" to "${IHttpConstant.H5_BASE_URL}/classification?tagTypeKey=${response.data.tagTypeKey}"
                            )
                        }
                        // Ends the click even when redeploy is false, so the fallback below never
                        // runs for this case.
                        return@onClick
                    }
                }
                // Reached for handled orders, or when no project tag is known. projectTagKey is
                // preferred, e.g. a tag "A" gives tagTypeKey=A; otherwise the response's
                // tagTypeKey is used.
                activity.startActivityForResult<CommonWebActivity>(
                    10002,
                    "url" to "${IHttpConstant.H5_BASE_URL}/classification?tagTypeKey=${if (!activity.projectTagKey.isNullOrEmpty()) activity.projectTagKey else response.data.tagTypeKey}"
                )
            }
        }
    }

}
