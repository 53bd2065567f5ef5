/*
 * Routes a tapped task row to the screen that handles it, chosen by the row's numeric taskType.
 * The two public overloads let a fragment or an activity be the launch host, and both forward to
 * one private dispatcher with the other host set to null. In each branch only the non-null host's
 * safe call starts anything. Work-order types first check both keys, then open the order detail
 * screen for a result with request code 1002. Other types open native screens, or an in-app web
 * page whose URL is the H5 base URL plus the row's keys, and types with no branch are ignored
 * silently.
 */
package com.elvitra.executive.util

import android.app.Activity
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.syvara.core.app.net.base.IHttpConstant
import com.elvitra.executive.data.bean.task.TaskRow
import com.elvitra.executive.modules.epidemic.ui.EpidemicDailyActivity
import com.elvitra.executive.modules.epidemic.ui.EpidemicInfoActivity
import com.elvitra.executive.modules.task.ui.AreaChangeActivity
import com.elvitra.executive.modules.task.ui.DepositRefundActivity
import com.elvitra.executive.modules.task.ui.FindWorkActivity
import com.elvitra.executive.modules.task.ui.InSidePointCreateActivity
import com.elvitra.executive.modules.task.ui.OutSidePointCreateActivity
import com.elvitra.executive.modules.taskpools.ui.OrderDetailsActivity
import com.elvitra.executive.modules.web.CommonWebActivity
import com.elvitra.executive.modules2.task.PeriodicOrderDetailActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

object TaskItemClickUtils {


    /**
     * Fragment entry point: the launch goes through the fragment, so results of the 1002 requests
     * come back to the fragment's onActivityResult.
     */
    fun onWorkOrderItemClick(fragment: Fragment, bean: TaskRow) {
        onWorkOrderItemClick(null, fragment, bean)
    }

    /**
     * Activity entry point: results of the 1002 requests arrive in this activity's
     * onActivityResult.
     */
    fun onWorkOrderItemClick(activity: Activity, bean: TaskRow) {
        onWorkOrderItemClick(activity, null, bean)
    }

    /**
     * One of activity and fragment is expected to be non-null, which the two overloads guarantee.
     * If both were set, each branch would launch twice, and if both were null, nothing would open.
     * A taskType matching no branch falls through the when and does nothing.
     */
    private fun onWorkOrderItemClick(activity: Activity?, fragment: Fragment?, bean: TaskRow) {
        when (bean.taskType) {
            // Inspection-type work orders need both key and formKey. The detail screen receives
            // key as "key", formKey as "id", processStatus as "type" and the taskType itself as
            // "typeOfWorkOrder".
            1, 9, 10 -> {//水电抄表、装修巡检、安防任务
                if (bean.key.isNullOrEmpty() || bean.formKey.isNullOrEmpty()) {
                    // The toast context comes from the activity, or else from the fragment's
                    // context. If the fragment has no context, the elvis return leaves the method
                    // with neither a toast nor a launch.
                    Toast.makeText(
                            activity ?: (fragment?.context ?: return),
                            "工单Key 为空",
                            Toast.LENGTH_SHORT
                    ).show()
                    // Stops here so the detail screen is never opened with an empty or null key.
                    return
                }
                // Every for-result launch in this object uses request code 1002, so the host's
                // onActivityResult sees the same code whichever kind of task returned.
                activity?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                )
                fragment?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                )
            }
            // The daily report passes key and formKey under their own names, unlike the work-order
            // branches, which rename formKey to "id". No emptiness check is done here.
            15 -> {//新型肺炎信息日报填报
                fragment?.startActivityForResult<EpidemicDailyActivity>(
                        1002,
                        "key" to bean.key,
                        "formKey" to bean.formKey
                )
                activity?.startActivityForResult<EpidemicDailyActivity>(
                        1002,
                        "key" to bean.key,
                        "formKey" to bean.formKey
                )
            }
            // The statistics screen only needs key, and it is also launched for a result with
            // 1002.
            16 -> {//新型肺炎信息统计
                activity?.startActivityForResult<EpidemicInfoActivity>(
                        1002,
                        "key" to bean.key
                )
                fragment?.startActivityForResult<EpidemicInfoActivity>(
                        1002,
                        "key" to bean.key
                )
            }
            // Types 32 and 33 open the point-create screens without a result and pass formKey
            // under the extra name "key".
            32 -> {//线下服务,室内积分(消息类型)
                activity?.startActivity<InSidePointCreateActivity>(
                        "key" to bean.formKey
                )
                fragment?.startActivity<InSidePointCreateActivity>(
                        "key" to bean.formKey
                )
            }
            33 -> {//线下服务,室外积分(消息类型)
                activity?.startActivity<OutSidePointCreateActivity>(
                        "key" to bean.formKey
                )
                fragment?.startActivity<OutSidePointCreateActivity>(
                        "key" to bean.formKey
                )
            }
            // Opens the shared web activity with the URL under "url". For example, formKey "A1"
            // gives the base URL followed by "/bill/pay/success/charge?orderKey=A1".
            34 -> {//线下服务,在线充值(消息类型)
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/bill/pay/success/charge?orderKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/bill/pay/success/charge?orderKey=${bean.formKey}"
                )
            }
            37 -> {//中央厨房
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/work-order/addTask/1?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/work-order/addTask/1?formKey=${bean.formKey}"
                )
            }
            // The origin is marked as "TaskListFragment" even when an activity is the host, and
            // formKey is passed as "key".
            12 -> {//面积退费申请审核
                activity?.startActivity<DepositRefundActivity>(
                        "from" to "TaskListFragment",
                        "key" to bean.formKey
                )
                fragment?.startActivity<DepositRefundActivity>(
                        "from" to "TaskListFragment",
                        "key" to bean.formKey
                )
            }
            // Type 28 uses the same key guard, request code and extras as types 1, 9 and 10.
            28 -> {//专业维修类工单
                if (bean.key.isNullOrEmpty() || bean.formKey.isNullOrEmpty()) {
                    Toast.makeText(
                            activity ?: (fragment?.context ?: return),
                            "工单Key 为空",
                            Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                activity?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                )
                fragment?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                )
            }

            // The invoice page needs both keys in its URL: formKey as the key query value and the
            // row's key as primaryKey.
            22 -> {//工作详情--发票申请 审核完成
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/invoice/taskdetail?key=${bean.formKey}&primaryKey=${bean.key}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/invoice/taskdetail?key=${bean.formKey}&primaryKey=${bean.key}"
                )
            }
            25 -> {//工作详情--账单详情 查看
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/bill/detail/?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/bill/detail/?formKey=${bean.formKey}"
                )
            }
            // Sends the same extras as the refund branch but opens AreaChangeActivity.
            26 -> {//引工报告
                activity?.startActivity<AreaChangeActivity>(
                        "from" to "TaskListFragment",
                        "key" to bean.formKey
                )
                fragment?.startActivity<AreaChangeActivity>(
                        "from" to "TaskListFragment",
                        "key" to bean.formKey
                )
            }
            // Here formKey is a path segment of the URL, not a query value.
            29 -> {//工作详情--装饰检查详情 查看
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/decoration-inspectiond/detail/${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/decoration-inspectiond/detail/${bean.formKey}"
                )
            }
            41 -> {//中心服务日报
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/task/service-centre-daily?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/task/service-centre-daily?formKey=${bean.formKey}"
                )
            }
            // Types 35, 36 and 40 repeat the key guard and detail launch of types 1, 9 and 10.
            35, 36, 40 -> {//项目巡检
                if (bean.key.isNullOrEmpty() || bean.formKey.isNullOrEmpty()) {
                    Toast.makeText(
                            activity ?: (fragment?.context ?: return),
                            "工单Key 为空",
                            Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                activity?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                )
                fragment?.startActivityForResult<OrderDetailsActivity>(
                        1002,
                        "from" to "TaskList",
                        "key" to bean.key,
                        "id" to bean.formKey,
                        "type" to bean.processStatus,
                        "typeOfWorkOrder" to bean.taskType
                )
            }
            // Opens FindWorkActivity without a result, with formKey under "key".
            38-> {//业主投诉(消息类型)
                activity?.startActivity<FindWorkActivity>(
                    "key" to bean.formKey
                )
                fragment?.startActivity<FindWorkActivity>(
                    "key" to bean.formKey
                )
            }
            39 -> {//废弃物日志(消息类型)
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/task/waste-daily?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/task/waste-daily?formKey=${bean.formKey}"
                )
            }
            42 -> {//现场踏勘
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/scouting/detail?formKey=${bean.formKey}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/scouting/detail?formKey=${bean.formKey}"
                )
            }
            // Types 104 and 101 build their URL from primaryKey and orderType rather than formKey,
            // so they rely on different fields of the row than the branches above.
            104 -> {//管理处
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/gong-dan/Managementlist?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/gong-dan/Managementlist?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                )
            }
            101 -> {//抄表(电、水、燃气)
                activity?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/gong-dan/meterlist?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                )
                fragment?.startActivity<CommonWebActivity>(
                        "url" to "${IHttpConstant.H5_BASE_URL}" + "/gong-dan/meterlist?primaryKey=${bean.primaryKey}&orderType=${bean.orderType}"
                )
            }
            // PeriodicOrderDetailActivity.start receives primaryKey, with null replaced by an
            // empty string, and is called with whichever host is present.
            102 -> {//专业维修
                fragment?.let {
                    PeriodicOrderDetailActivity.start(it, bean.primaryKey
                            ?: "")
                }
                activity?.let {
                    PeriodicOrderDetailActivity.start(it, bean.primaryKey
                        ?: "")
                }
            }
        }
    }
}
