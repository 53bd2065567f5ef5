/*
 * Passes each request from the work order, patrol, attendance and track screens to TaskRepository,
 * handing over a MutableLiveData for the repository to fill. The methods return nothing, so
 * callers get results only by observing the matching LiveData property. Some LiveData objects are
 * shared by more than one call. postDepositRefund and postAreaChange both write
 * baseResponseResult, postOrderDetailComplete and postOrderReviewComplete both write
 * orderDetailCompleteResult, and postRefuse and postCancel both write postRefuseResult, so an
 * observer cannot tell which call produced a value. Several private LiveData fields are exposed
 * through getters that return the same object, not a copy.
 */
package com.elvitra.executive.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.app.net.base.model.BaseViewModel
import com.elvitra.executive.data.bean.punch.GetPunchRecordVO
import com.elvitra.executive.data.bean.punch.OnDutyParam
import com.elvitra.executive.data.bean.punch.PunchPositionVO
import com.elvitra.executive.data.bean.punch.PunchRangeVO
import com.elvitra.executive.data.bean.punch.PunchWorkShiftVO
import com.elvitra.executive.data.bean.task.TaskBeanVO
import com.elvitra.executive.data.bean.task.TaskDetailVO
import com.elvitra.executive.data.param.CallbackParam
import com.elvitra.executive.modules.task.model.request.AfterWorker
import com.elvitra.executive.modules.task.model.request.AreaChangeDetailParam
import com.elvitra.executive.modules.task.model.request.AreaChangeParam
import com.elvitra.executive.modules.task.model.request.GateDuration
import com.elvitra.executive.modules.task.model.request.MatterRecordParam
import com.elvitra.executive.modules.task.model.request.PatrolRecordParam
import com.elvitra.executive.modules.task.model.request.PointCreateParam
import com.elvitra.executive.modules.task.model.request.TaskCommentParam
import com.elvitra.executive.modules.task.model.request.ToWorker
import com.elvitra.executive.modules.task.model.response.AreaChangeVO
import com.elvitra.executive.modules.task.model.response.DepositRefundVO
import com.elvitra.executive.modules.task.model.response.FeeStatusVo
import com.elvitra.executive.modules.task.model.response.FindWorkVO
import com.elvitra.executive.modules.task.model.response.PointInfoVO
import com.elvitra.executive.modules.task.model.response.TaskErrorVO
import com.elvitra.executive.modules.task.model.response.TaskPointVO
import com.elvitra.executive.modules.task.model.response.ToWorkVO
import com.elvitra.executive.modules.task.model.response.TollViewVo
import com.elvitra.executive.modules.task.model.response.TollVo
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import com.elvitra.executive.modules.taskpools.model.response.TurnPeopleStatusVo
import com.elvitra.executive.param.WorkOrderListParam
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.data.bean.punch.OnDutyVO

/**
 * Describe: 工单系统
 */
class TaskViewModel(val model: TaskRepository) :
    BaseViewModel<TaskRepository>() {

    /**
     * 工单详情
     */
    private val taskDetailLiveData by lazy { MutableLiveData<TaskDetailVO>() }

    /**
     * 退款详情
     */
    private val depositRefundData by lazy { MutableLiveData<DepositRefundVO>() }

    /**
     * 获取工单数据
     */
    val taskListResult = MutableLiveData<TaskBeanVO>()

    /**
     * 返回处理事件工单记录
     */
    val matterRecordListResult = MutableLiveData<TaskBeanVO>()

    /**
     * 得到工单异常原因
     */
    val taskErrorResult = MutableLiveData<TaskErrorVO>()

    /**
     * 退款申请、改派的提交结果
     */
    private val baseResponseResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * 退款详情
     */
    val depositRefundResult: MutableLiveData<DepositRefundVO>
        get() = depositRefundData

    /**
     * 工单详情
     */
    val taskDetailResult: MutableLiveData<TaskDetailVO>
        get() = taskDetailLiveData

    /**
     * 改派结果
     */
    val areaChangeResult = MutableLiveData<AreaChangeVO>()

    /**
     * 完成结果
     */
    val orderDetailCompleteResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * 费用完成结果
     */
    val orderDetailCompleteFeeResult = MutableLiveData<BaseResponse<TollVo>>()

    /**
     * 查询费用状态结果
     */
    val orderFeeStatusResult = MutableLiveData<BaseResponse<FeeStatusVo>>()

    /**
     * 任务完成提交结果
     */
    val taskCompletedResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * 巡更点数据
     */
    val findWorkResult = MutableLiveData<FindWorkVO>()

    /**
     * 巡检记录结果
     */
    val patrolRecordResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * 流程审核返回
     */
    val taskApprovalResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * 考勤记录
     */
    val getPunchRecordResult = MutableLiveData<BaseResponse<List<GetPunchRecordVO>>>()

    /**
     *  签到
     */
    val onDutyLiveData = MutableLiveData<BaseResponse<OnDutyVO>>()

    /**
     *员工待办任务
     */
    val taskPendingListResult = MutableLiveData<TaskBeanVO>()

    /**
     * 员工申请拒绝
     */
    val postRefuseResult = MutableLiveData<BaseResponse<String>>()
    /**
     *打卡地点列表
     */
    val punchRangeListResult = MutableLiveData<BaseResponse<List<PunchRangeVO>>>()

    /**
     *打卡岗位列表
     */
    val punchPositionListResult = MutableLiveData<BaseResponse<List<PunchPositionVO>>>()

    /**
     *打卡班次列表
     */
    val punchWorkShiftListResult = MutableLiveData<BaseResponse<List<PunchWorkShiftVO>>>()

    /**
     *小程序转单工单类型
     */
    val turnOrderTypeResult = MutableLiveData<BaseResponse<TurnPeopleStatusVo>>()

    /**
     *工单评分返回值
     */
    val submitFractionResult = MutableLiveData<BaseResponse<Any>>()

    /**
     * 退款申请、改派的提交结果
     */
    val baseResult: MutableLiveData<BaseResponse<Any>>
        get() = baseResponseResult

    /**
     * 得到异常纠错的错误原因
     *
     * @param formKey
     */
    fun getTaskError(formKey: String) {
        // The error reasons for formKey land in taskErrorResult, and a later call replaces the
        // earlier value for every observer.
        model.getTaskError(formKey, taskErrorResult)
    }

    /**
     * 提交处理工单事件
     */
    fun postMatterRecord(param: MatterRecordParam) {
        // The reply to this submission is delivered into matterRecordListResult, which is typed as
        // a TaskBeanVO list bean rather than a plain BaseResponse.
        model.postMatterRecord(param, matterRecordListResult)
    }

    /**
     * 提交退款申请
     */
    fun postDepositRefund(param: AreaChangeParam) {
        // Writes the private baseResponseResult, which observers see through baseResult, and
        // postAreaChange writes the same object.
        model.postDepositRefund(param, baseResponseResult)
    }

    /**
     * 工单完成接口
     */
    fun postOrderDetailComplete(param: OrderDetailParam) {
        // Shares orderDetailCompleteResult with postOrderReviewComplete, so one observer receives
        // both completion kinds.
        model.postOrderDetailComplete(param, orderDetailCompleteResult)
    }

    /**
     * 工单完成补费接口
     */
    fun postOrderDetailCompleteFee(
        param: OrderDetailParam,
        money: String,
        materialCreateParamList: List<TollViewVo>
    ) {
        // With no materials, the key "materialCreateParamList" is left out of the body entirely
        // instead of being sent as an empty list. For example, an empty list with money "20" gives
        // a two-entry map, "workOrderReportParam" and "amount" "20".
        if (materialCreateParamList.isEmpty()) {
            model.postOrderDetailCompleteFee(
                mapOf(
                    "workOrderReportParam" to param,
                    "amount" to money
                ), orderDetailCompleteFeeResult
            )
        } else {
            // With one or more materials, the map gets a third entry holding the list as given,
            // and money is still passed through as the unparsed string.
            model.postOrderDetailCompleteFee(
                mapOf(
                    "workOrderReportParam" to param,
                    "amount" to money,
                    "materialCreateParamList" to materialCreateParamList
                ), orderDetailCompleteFeeResult
            )
        }
    }
    /**
     * 查询费用状态
     */
    fun getFeeOrderStatus(orderKey: String) {
        // The fee status for orderKey is delivered wrapped in BaseResponse in
        // orderFeeStatusResult.
        model.getFeeOrderStatus(orderKey, orderFeeStatusResult)
    }
    /**
     * 复检完成接口
     */
    fun postOrderReviewComplete(param: OrderDetailParam) {
        // Same target as postOrderDetailComplete, so a review completion and an ordinary
        // completion are indistinguishable to observers.
        model.postOrderReviewComplete(param, orderDetailCompleteResult)
    }

    /**
     * 巡更点打点结果
     */
    fun postPatrolRecordData(param: PatrolRecordParam) {
        // The patrol point check-in response goes to patrolRecordResult.
        model.postPatrolRecordData(param, patrolRecordResult)
    }

    /**
     *  申请改派
     */
    fun postAreaChangeDetail(param: AreaChangeDetailParam) {
        // Unlike postAreaChange, this delivers an AreaChangeVO into its own areaChangeResult
        // rather than the shared baseResponseResult.
        model.postAreaChangeDetail(param, areaChangeResult)
    }

    /**
     * 流程审核接口
     */
    fun postTaskApproval(param: AreaChangeParam) {
        // Takes the same AreaChangeParam type as postAreaChange and postDepositRefund, but reports
        // into taskApprovalResult.
        model.postTaskApproval(param, taskApprovalResult)
    }

    /**
     * 同意改派
     */
    fun postAreaChange(param: AreaChangeParam) {
        // Writes baseResponseResult, the same object postDepositRefund fills.
        model.postAreaChange(param, baseResponseResult)
    }

    /**
     * 获取工单数据
     *
     * @param map
     */
    fun getTaskList(map: Map<String, Any>) {
        // Both list methods call the same repository method with the caller's map, and only the
        // target LiveData differs.
        model.getTaskList(map, taskListResult)
    }

    /**
     * 获取待办工单数据
     * @param map
     */
    fun getPendingTaskList(map: Map<String, Any>) {
        // Sending results to taskPendingListResult keeps the pending list from overwriting the
        // data observed through taskListResult.
        model.getTaskList(map, taskPendingListResult)
    }

    /**
     * 获取工单详情
     *
     * @param map
     */
    fun getTaskDetail(map: Map<String, Any>) {
        // Fills the lazily created private field, which is the object returned by
        // taskDetailResult.
        model.getTaskDetail(map, taskDetailLiveData)
    }

    /**
     * 获取退款详情
     *
     * @param key
     */
    fun getDepositRefundDetail(key: String) {
        // Fills depositRefundData, which depositRefundResult returns unchanged.
        model.getDepositRefundDetail(key, depositRefundData)
    }

    /**
     * 获取巡更点
     * @param taskKey
     */
    fun getFindWorkData(taskKey: String) {
        // The patrol points for taskKey are delivered into findWorkResult.
        model.getFindWorkData(taskKey, findWorkResult)
    }

    /**
     * 工单评论
     * @param param
     */
    fun taskComment(param: TaskCommentParam){
        // taskCommentData is lazy, so it is created on first access, whether that is an observer
        // or this call.
        model.taskComment(param, taskCommentData)
    }

    /**
     * 工单评论结果
     */
    val taskCommentData by lazy { MutableLiveData<BaseResponse<Any>>() }

    /**
     * 上班打点
     */
    val toWorkData by lazy { MutableLiveData<BaseResponse<ToWorkVO>>() }
    /**
     * Check-in responses of type ToWorkVO arrive in toWorkData.
     */
    fun toWork(param: ToWorker) {
        model.toWork(param, toWorkData)
    }

    /**
     * 下班打点
     */

    val afterWorkData by lazy { MutableLiveData<BaseResponse<AfterWorkVO>>() }

    /**
     * Check-out responses arrive in afterWorkData.
     */
    fun afterWork(param: AfterWorker) {
        model.afterWork(param, afterWorkData)
    }

    /**
     * 闸口外停留时长
     */
    val gateDurationData by lazy { MutableLiveData<BaseResponse<Any>>() }

    /**
     * Only the BaseResponse<Any> result is exposed, through gateDurationData.
     */
    fun gateDuration(param: GateDuration) {
        model.gateDuration(param, gateDurationData)
    }

    /**
     * 轨迹查询
     */
    val railBorderList by lazy { MutableLiveData<List<TaskPointVO>>() }

    /**
     * This function and the property above share the name railBorderList, and a call with
     * arguments resolves to the function.
     */
    fun railBorderList(
        param: HashMap<String, String>,
        liveData: MutableLiveData<List<TaskPointVO>>? = null
    ) {
        // A caller-supplied liveData receives the track points, so parallel queries don't
        // overwrite each other. When it is null, the result goes to the shared railBorderList
        // property.
        model.railBorderList(param, liveData ?: railBorderList)
    }

    /**
     * 丢失点详情
     */
    val pointInfoData by lazy { MutableLiveData<BaseResponse<PointInfoVO>>() }
    /**
     * The lost point details for formKey go to pointInfoData.
     */
    fun losePointInfo(formKey: String) {
        model.losePointInfo(formKey, pointInfoData)
    }

    /**
     * 丢失点修改状态
     */
    val pointCreateData by lazy { MutableLiveData<BaseResponse<ToWorkVO>>() }

    /**
     * The status change reply is typed as ToWorkVO, the same type used by check-in.
     */
    fun pointCreate(param: PointCreateParam) {
        model.pointCreate(param, pointCreateData)
    }

    /**
     * 提交任务的完成结果
     * @param taskKey
     */
    fun postTaskCompletedData(taskKey: String) {
        // Task completion results go to taskCompletedResult.
        model.postTaskCompletedData(taskKey, taskCompletedResult)
    }

    /**
     * 轨迹上报
     */
    val updateTrack by lazy { MutableLiveData<BaseResponse<Any>>() }

    /**
     * Inside this function, the bare name updateTrack in an argument refers to the lazy property,
     * not to the function itself.
     */
    fun updateTrack(map: Map<String, Any>) {
        model.updateTrack(map, updateTrack)
    }

    /**
     * 考勤记录
     */
    fun getPunchRecord() {
        // Takes no parameters, so the repository decides which attendance records to fetch.
        model.getPunchRecord(getPunchRecordResult)
    }

    /**
     * 开始考勤
     */
    fun onDuty(onDutyParam: OnDutyParam) {
        // The check-in result arrives in onDutyLiveData wrapped in BaseResponse.
        model.onDuty(onDutyParam, onDutyLiveData)
    }

    /**
     * Unlike taskListResult, this holds the TaskBeanVO inside a BaseResponse, so observers must
     * unwrap it.
     */
    val getWorkOrderDataResult = MutableLiveData<BaseResponse<TaskBeanVO>>()
    /**
     * Uses the typed WorkOrderListParam rather than the free-form map taken by getTaskList.
     */
    fun getWorkOrderData(param: WorkOrderListParam) {
        model.getWorkOrderData(param, getWorkOrderDataResult)
    }

    /**
     * 员工同意、拒绝接口
     */
    fun postRefuse(key: String, remark: String, projectTagKey: String) {
        // The three strings are sent as a map under fixed keys, and the result shares
        // postRefuseResult with postCancel.
        model.postRefuse(
            mapOf(
                "key" to key, "remark" to remark, "projectTagKey" to projectTagKey
            ), postRefuseResult
        )
    }

    /**
     * 管理人员取消接口
     */
    fun postCancel(key: String, remark: String) {
        // Sends only key and remark, with no projectTagKey, and reuses postRefuseResult.
        model.postCancel(
            mapOf(
                "key" to key,
                "remark" to remark
            ), postRefuseResult
        )
    }

    /**
     * 获取班次列表
     */
    fun getWorkShiftList(groupType: String, projectKey: String) {
        // Shift lists are requested by groupType and projectKey and land in
        // punchWorkShiftListResult.
        model.getWorkShiftList(
            mapOf(
                "groupType" to groupType, "projectKey" to projectKey
            ), punchWorkShiftListResult
        )
    }

    /**
     * 获取打卡地点列表
     */
    fun getPunchRangeList() {
        // Passes an empty map, so no filter is sent with the request.
        model.getPunchRangeList(mapOf(), punchRangeListResult)
    }

    /**
     * 获取岗位列表
     */
    fun getWorkPostList(projectKey: String) {
        // The only filter sent is projectKey.
        model.getWorkPostList(mapOf("projectKey" to projectKey), punchPositionListResult)
    }

    /**
     * 获取小程序转单工单类型
     */
     fun getTurnOrderType(orderKey: String){
         // The type for orderKey goes into turnOrderTypeResult.
         model.getTurnOrderType(orderKey,turnOrderTypeResult)
     }

    /**
     * 提交工单评分
     */
    fun submitFraction(param: CallbackParam) {
        // Rating submission replies go to submitFractionResult.
        model.submitFraction(param, submitFractionResult)
    }

}
