/*
 * Opens the screen that handles a tapped work-order record, chosen by its taskType code, or by its
 * orderType when taskType is null. The two public overloads take a Fragment or an Activity as host
 * and both pass into one private dispatcher, which gets exactly one non-null host. Each branch
 * writes an activity launch and a fragment launch as safe calls, so only the launch for the host
 * that was given runs. Some branches start the target for a result, with 1002 or REQUEST_CODE, so
 * the host can react when it closes; the others start it plainly. Several codes open
 * CommonWebActivity on a page under IHttpConstant.H5_BASE_URL built from the record's keys, and a
 * code with no branch does nothing.
 */
package com.elvitra.executive.modules2.task

import android.app.Activity
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.syvara.core.app.net.base.IHttpConstant
import com.elvitra.executive.data.bean.OrderReceivingList
import com.elvitra.executive.modules.epidemic.ui.EpidemicDailyActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicInfoActivity
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.FindWorkActivity
import com.elvitra.executive.modules.task.ui.InSidePointCreateActivity
import com.elvitra.executive.modules.task.ui.OutSidePointCreateActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.executive.modules.web.CommonWebActivity

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 按工单类型跳转到对应页面
 * */
object NewTaskItemClickUtils {

    /**
     * Request code used only by the web pages of codes 104 and 101; the other for-result launches
     * use 1002, so the host's onActivityResult can tell the two groups apart.
     */
    const val REQUEST_CODE = 9988

    /**
     * Passes a null activity, so every activity-side safe call is skipped and for-result launches
     * report back to this fragment.
     */
    fun onWorkOrderItemClick(fragment: Fragment, bean: OrderReceivingList.Record) {
        onWorkOrderItemClick(null, fragment, bean)
    }

    /**
     * Passes a null fragment, so only the activity-side launches run.
     */
    fun onWorkOrderItemClick(activity: Activity, bean: OrderReceivingList.Record) {
        onWorkOrderItemClick(activity, null, bean)
    }

    /**
     * Expects exactly one of activity and fragment to be non-null, as both public overloads
     * ensure; with both set, each branch would launch its target twice.
     */
    private fun onWorkOrderItemClick(activity: Activity?, fragment: Fragment?, bean: OrderReceivingList.Record) {
        // taskType wins whenever it is non-null, e.g. taskType 12 with orderType 104 opens the
        // deposit refund screen; when both are null no branch matches and the tap is ignored.
        when (bean.taskType ?: bean.orderType) {
            1, 10, 9, 28, 35, 36, 40 -> {
                // This group needs both key and formKey and shows a toast if either is null or
                // empty; the later branches pass their keys without such a check.
                if (!bean.key.isNullOrEmpty() && !bean.formKey.isNullOrEmpty()) {
                    // "typeOfWorkOrder" carries bean.taskType itself, not the code that was
                    // matched, so it is null when the match came from orderType.
                    activity?.startActivityForResult<OrderDetailsActivity>(1002,
                        "from" to "TaskList",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                    )
                    // Calls the fragment's own startActivityForResult so the result goes to the
                    // fragment; requireActivity throws if the fragment is not attached.
                    fragment?.startActivityForResult(
                        fragment.requireActivity().intentFor<OrderDetailsActivity>(
                            "from" to "TaskList",
                            "key" to bean.key,
                            "id" to bean.formKey,
                            "type" to bean.processStatus,
                            "typeOfWorkOrder" to bean.taskType
                        ), 1002
                    )
                } else {
                    // Uses whichever host was given as the toast context; the message says the
                    // work order key is empty.
                    Toast.makeText(activity ?: fragment?.context, "工单Key 为空", Toast.LENGTH_SHORT).show()
                }
            }
            12 -> {
                activity?.startActivity<DepositRefundActivity>(
                    "from" to "TaskListFragment",
                    "key" to bean.formKey
                )

                // Launches from the fragment's host activity, so no result comes back to the
                // fragment; requireActivity throws when detached rather than returning null.
                fragment?.requireActivity()?.startActivity<DepositRefundActivity>(
                    "from" to "TaskListFragment",
                    "key" to bean.formKey
                )
            }
            // Code 37 opens an H5 page, with formKey in the path query.
            37 -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/work-order/addTask/1?formKey=${bean.formKey}"
                )

                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/work-order/addTask/1?formKey=${bean.formKey}"
                )
            }
            // Code 15 sends both key and formKey and waits for a 1002 result.
            15 -> {
                fragment?.startActivityForResult(
                    fragment.requireActivity().intentFor<EpidemicDailyActivity>(
                        "key" to bean.key, "formKey" to bean.formKey
                    ), 1002
                )
                // Activity-side launch for the same code, with the request code given first.
                activity?.startActivityForResult<EpidemicDailyActivity>(
                    1002, "key" to bean.key, "formKey" to bean.formKey
                )
            }
            // Code 16 passes only key to the info screen, again for a 1002 result.
            16 -> {
                activity?.startActivityForResult<EpidemicInfoActivity>(
                    1002, "key" to bean.key
                )
                fragment?.startActivityForResult(
                    fragment.requireActivity().intentFor<EpidemicInfoActivity>("key" to bean.key),
                    1002
                )
            }

            // Builds the URL from primaryKey and orderType instead of formKey and waits for a
            // REQUEST_CODE result.
            104    //巡检整改
            -> {
                activity?.startActivityForResult<CommonWebActivity>(
                    REQUEST_CODE , "url" to "${IHttpConstant.H5_BASE_URL}/gong-dan/Managementtasks?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                )

                fragment?.startActivityForResult(
                    fragment.requireActivity().intentFor<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}/gong-dan/Managementtasks?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                    ), REQUEST_CODE
                )
            }

            // Same scheme as 104 but opens the meter list page.
            101    //抄表
            -> {
                activity?.startActivityForResult<CommonWebActivity>(
                    REQUEST_CODE , "url" to "${IHttpConstant.H5_BASE_URL}/gong-dan/meterlist?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                )

                fragment?.startActivityForResult(
                    fragment.requireActivity().intentFor<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}/gong-dan/meterlist?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                    ), REQUEST_CODE
                )
            }

            // This code and the web branches below start plainly, so the host gets no result.
            25    //账单签发
            -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/bill/detail/?formKey=${bean.formKey}"
                )
                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/bill/detail/?formKey=${bean.formKey}"
                )
            }

            // Opens the area change screen with formKey under "key", the same extras as code 12.
            26    //区域变更
            -> {
                activity?.startActivity<AreaChangeActivity>(
                    "from" to "TaskListFragment",
                    "key" to bean.formKey
                )
                fragment?.requireActivity()?.startActivity<AreaChangeActivity>(
                    "from" to "TaskListFragment",
                    "key" to bean.formKey
                )
            }

            29    //工程验房
            -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/decoration-inspectiond/detail/${bean.formKey}"
                )
                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/decoration-inspectiond/detail/${bean.formKey}"
                )
            }
            // The invoice page gets formKey as its "key" parameter and bean.key as its
            // "primaryKey" parameter.
            22    //发票申请
            -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/invoice/taskdetail?key=${bean.formKey}&primaryKey=${bean.key}"
                )
                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/invoice/taskdetail?key=${bean.formKey}&primaryKey=${bean.key}"
                )
            }
            34    //缴费工单
            -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/bill/pay/success/charge?orderKey=${bean.formKey}"
                )
                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/bill/pay/success/charge?orderKey=${bean.formKey}"
                )
            }
            // Codes 32 and 33 pick between the inside and outside point creation screens, each
            // given formKey as "key".
            32 -> {
                activity?.startActivity<InSidePointCreateActivity>("key" to bean.formKey)
                fragment?.requireActivity()?.startActivity<InSidePointCreateActivity>(
                    "key" to bean.formKey
                )
            }
            33 -> {
                activity?.startActivity<OutSidePointCreateActivity>("key" to bean.formKey)
                fragment?.requireActivity()?.startActivity<OutSidePointCreateActivity>(
                    "key" to bean.formKey
                )
            }

            // Gives the host itself to PeriodicOrderDetailActivity.start, with an empty string
            // when primaryKey is null.
            102 -> {
                fragment?.let {
                    PeriodicOrderDetailActivity.start(it, bean.primaryKey?:"")
                }
                activity?.let {
                    PeriodicOrderDetailActivity.start(it, bean.primaryKey?:"")
                }

            }

            // Code 38 opens FindWorkActivity with formKey.
            38 -> {
                activity?.startActivity<FindWorkActivity>("key" to bean.formKey)
                fragment?.requireActivity()?.startActivity<FindWorkActivity>(
                    "key" to bean.formKey
                )
            }
            // Codes 39 and 41 open two daily-report H5 pages that differ only in path.
            39 -> {
                activity?.startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/task/waste-daily?formKey=${bean.formKey}")
                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/task/waste-daily?formKey=${bean.formKey}"
                )
            }
            41 -> {
                activity?.startActivity<CommonWebActivity>("url" to "${IHttpConstant.H5_BASE_URL}/task/service-centre-daily?formKey=${bean.formKey}")
                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/task/service-centre-daily?formKey=${bean.formKey}"
                )
            }
            // Code 42 opens the scouting detail page; this is the last branch.
            42 -> {
                activity?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/scouting/detail?formKey=${bean.formKey}"
                )
                fragment?.requireActivity()?.startActivity<CommonWebActivity>(
                    "url" to "${IHttpConstant.H5_BASE_URL}/scouting/detail?formKey=${bean.formKey}"
                )
            }
        }
    }
}
