/*
 * Wraps a set of remote calls on ApiService and TaskApi, each in an RxJava chain whose result goes
 * into a MutableLiveData that the caller supplies. Every public method builds one chain on
 * mService or taskService and applies rxSchedulerHelper. Some chains map the reply through
 * ServerResponseFunc, and every chain sends errors through HttpResponseFunc. The chain ends in a
 * private CommonSubscriber that holds the LiveData, posting the reply on success and null on
 * error. A few subscribers also take a NetworkInterfaceCallback, which posts null as well. The
 * only mutable state shared between calls is the last work-order subscriber, which
 * getWorkOrderData disposes before it starts a new request.
 */
package com.elvitra.executive.modules.task.model

import androidx.lifecycle.MutableLiveData
import com.syvara.core.app.net.CommonSubscriber
import com.syvara.core.app.net.CommonSubscriber.NetworkInterfaceCallback
import com.syvara.core.app.net.ServerResponseFunc
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.app.net.base.BaseResponse
import com.syvara.core.utils.RxUtil.rxSchedulerHelper
import com.elvitra.executive.data.ApiService
import com.elvitra.executive.data.bean.punch.GetPunchRecordVO
import com.elvitra.executive.data.bean.punch.OnDutyParam
import com.elvitra.executive.data.bean.punch.PunchPositionVO
import com.elvitra.executive.data.bean.punch.PunchRangeVO
import com.elvitra.executive.data.bean.punch.PunchWorkShiftVO
import com.elvitra.executive.data.bean.task.TaskBeanVO
import com.elvitra.executive.data.bean.task.TaskDetailVO
import com.elvitra.executive.data.param.CallbackParam
import com.elvitra.executive.factory.EventTrackerFactory
import com.elvitra.executive.global.MyApplication
import com.elvitra.executive.http.HttpResponseFunc
import com.elvitra.executive.modules.task.api.TaskApi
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
import com.elvitra.executive.modules.task.model.response.TollVo
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import com.elvitra.executive.modules.taskpools.model.response.TurnPeopleStatusVo
import com.elvitra.executive.param.WorkOrderListParam
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.data.bean.punch.OnDutyVO
import java.util.TreeMap

/**
 * 任务的仓库
 */
class TaskRepository : BaseRepository() {

    companion object {
        /**
         * Shared repository object. Kotlin's default lazy mode is synchronized, so the first
         * access from any thread creates one TaskRepository and later accesses reuse it.
         */
        val instance: TaskRepository by lazy {
            TaskRepository()
        }
    }

    /**
     * Built by BaseRepository.create from the ApiService interface only on first use, so
     * constructing the repository does no service setup.
     */
    private val mService by lazy {
        create(ApiService::class.java)
    }
    /**
     * Second service, created the same lazy way from TaskApi. Each method uses whichever of the
     * two services declares its endpoint.
     */
    private val taskService by lazy {
        create(TaskApi::class.java)
    }
    /**
     * Subscriber of the most recent getWorkOrderData request, kept so the next call can dispose
     * it. It is null until the first call and is never set back to null in this class. Because
     * callers share the repository instance, every caller of getWorkOrderData shares this field.
     */
    private var getWorkOrderDataSubscribeWith: CommonSubscriber<*>? = null

    /**
     * 事件上报
     */
    fun postMatterRecord(
        param: MatterRecordParam,
        resultLiveData: MutableLiveData<TaskBeanVO>
    ) {
        // The subscriber is typed TaskBeanVO because ServerResponseFunc maps the service's
        // emission to that bare payload. onErrorResumeNext comes after map, so failures raised
        // inside ServerResponseFunc also go through HttpResponseFunc. The extra network callback
        // means a no-network notice also ends as null in the LiveData.
        addSubscribe(
            mService.postMatterRecord(param).compose(rxSchedulerHelper())
                .map(ServerResponseFunc<TaskBeanVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostMatterRecordSubscriber(
                        resultLiveData,
                        PostMatterRecordNetworkCallback(resultLiveData)
                    )
                )
        )
    }

    /**
     * 获取持续时长
     */
    fun getTaskError(
        formKey: String,
        resultLiveData: MutableLiveData<TaskErrorVO>
    ) {
        // Uses the same unwrapping chain as postMatterRecord but has no network callback, so the
        // LiveData receives either a TaskErrorVO or null. formKey is passed to the service
        // unchanged, with no local check.
        addSubscribe(
            mService.getTaskError(formKey).compose(rxSchedulerHelper())
                .map(ServerResponseFunc<TaskErrorVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetTaskErrorSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * post巡更上报数据（atfd）
     *
     * @param param 参数部分{@link PatrolRecordParam}
     * @param resultLiveData 需要更新ui的liveData
     */
    fun postPatrolRecordData(
        param: PatrolRecordParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // This chain has no ServerResponseFunc step, so the whole BaseResponse reaches the
        // LiveData. Observers must read its status fields themselves, and null means the chain
        // ended in onError.
        addSubscribe(
            taskService.postPatrolRecordData(param).compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostPatrolRecordDataSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 任务提交审批
     *
     * @param param {@link AreaChangeParam}
     */
    fun postTaskApproval(
        param: AreaChangeParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Sends the AreaChangeParam through taskService and posts the full BaseResponse, following
        // the same null-on-error rule as postPatrolRecordData.
        addSubscribe(
            taskService.postTaskApproval(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostTaskApprovalSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 获取任务列表
     *
     * @param map
     * @param resultLiveData
     */
    fun getTaskList(map: Map<String, Any>, resultLiveData: MutableLiveData<TaskBeanVO>) {
        // The cast to MutableMap only changes the static type to fit the service signature. It
        // makes no copy, so the service receives the caller's own map object. The reply is
        // unwrapped to TaskBeanVO, and a no-network notice posts null through
        // GetTaskListNetworkCallback.
        addSubscribe(
            mService.getTaskData(map as MutableMap<String, Any>)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc<TaskBeanVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetTaskListSubscriber(
                        resultLiveData,
                        GetTaskListNetworkCallback(resultLiveData)
                    )
                )
        )

    }

    /**
     * Mirrors getTaskList against the pending-data endpoint. It uses the same cast without copying
     * and the same unwrapping to TaskBeanVO, and it posts null on an error or a no-network notice.
     */
    fun getPendingTaskList(map: Map<String, Any>, resultLiveData: MutableLiveData<TaskBeanVO>) {
        addSubscribe(
            mService.getPendingTaskData(map as MutableMap<String, Any>)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc<TaskBeanVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetPendingTaskListSubscriber(
                        resultLiveData,
                        GetPendingTaskListNetworkCallback(resultLiveData)
                    )
                )
        )
    }

    /**
     * 自动获单
     *
     * @param taskKey 任务id
     * @param resultLiveData 响应内容
     */
    fun getFindWorkData(
        taskKey: String,
        resultLiveData: MutableLiveData<FindWorkVO>
    ) {
        // Unwraps the reply to FindWorkVO. taskKey goes straight into the call with no local
        // validation, so an empty key is still sent.
        addSubscribe(
            taskService.getFindWorkData(taskKey).compose(rxSchedulerHelper())
                .map(ServerResponseFunc<FindWorkVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetFindWorkDataSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 车辆刷卡 假人上报
     * @param taskKey 任务key
     *
     */
    fun postTaskCompletedData(
        taskKey: String,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Sends only taskKey and posts the raw BaseResponse, or null on error.
        addSubscribe(
            taskService.postTaskCompletedData(taskKey).compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostTaskCompletedDataSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 获取工号详情
     *
     * @param map
     * @param resultLiveData
     */
    fun getTaskDetail(map: Map<String, Any>, resultLiveData: MutableLiveData<TaskDetailVO>) {
        // Looks up a detail using a map of query values. Like getTaskList, it casts without
        // copying and unwraps the reply to TaskDetailVO.
        addSubscribe(
            mService.getTaskDetail(map as MutableMap<String, Any>)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc<TaskDetailVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetTaskDetailSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 保证退
     *
     * @param key
     * @param resultLiveData
     */
    fun getDepositRefundDetail(key: String, resultLiveData: MutableLiveData<DepositRefundVO>) {
        // Unwraps the reply for the given key to DepositRefundVO, so observers get the payload
        // itself rather than a wrapper.
        addSubscribe(
            mService.getDepositRefundDetail(key)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc<DepositRefundVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetDepositRefundDetailSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 完成
     *
     * @param param
     * @param resultLiveData
     */
    fun postOrderDetailComplete(
        param: OrderDetailParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // The completion reply stays as BaseResponse<Any>, so the observer reads the server code
        // and message rather than a typed payload.
        addSubscribe(
            mService.postOrderDetailComplete(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostOrderDetailCompleteSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 完成期初 异步
     *
     * @param param
     * @param resultLiveData
     */
    fun postOrderDetailCompleteFee(
        param: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<TollVo>>
    ) {
        // The map is cast without copying, as in getTaskList. The TollVo payload stays inside
        // BaseResponse, so the observer gets that wrapper or null.
        addSubscribe(
            mService.postOrderDetailCompleteFee(param as MutableMap<String, Any>)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostOrderDetailCompleteFeeSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 扣费状态
     *
     * @param orderKey
     * @param resultLiveData
     */
    fun getFeeOrderStatus(
        orderKey: String,
        resultLiveData: MutableLiveData<BaseResponse<FeeStatusVo>>
    ) {
        // Looks up the status for orderKey and keeps the reply wrapped as
        // BaseResponse<FeeStatusVo>. Each call creates its own subscriber, so repeated calls each
        // post their own result.
        addSubscribe(
            mService.getFeeOrderStatus(orderKey)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetFeeOrderStatusSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 查看审核
     *
     * @param param
     * @param resultLiveData
     */
    fun postOrderReviewComplete(
        param: OrderDetailParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Same shape as postOrderDetailComplete: it sends an OrderDetailParam to a different
        // endpoint and posts the wrapped reply.
        addSubscribe(
            mService.postOrderReviewComplete(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostOrderReviewCompleteSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 保证退-退款
     *
     * @param param
     * @param resultLiveData
     */
    fun postDepositRefund(
        param: AreaChangeParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Takes the same AreaChangeParam type as postTaskApproval and postAreaChange but sends it
        // to the refund endpoint.
        addSubscribe(
            mService.postDepositRefund(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostDepositRefundSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 租赁区域变更
     *
     * @param param
     * @param resultLiveData
     */
    fun postAreaChangeDetail(
        param: AreaChangeDetailParam,
        resultLiveData: MutableLiveData<AreaChangeVO>
    ) {
        // One of the few mService calls here that unwraps through ServerResponseFunc, so the
        // observer gets AreaChangeVO directly instead of a BaseResponse.
        addSubscribe(
            mService.postAreaChangeDetail(param)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc<AreaChangeVO>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostAreaChangeDetailSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * Submits an AreaChangeParam and posts the wrapped BaseResponse, or null on error.
     * postAreaChangeDetail instead sends an AreaChangeDetailParam and posts the unwrapped
     * AreaChangeVO.
     */
    fun postAreaChange(
        param: AreaChangeParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        addSubscribe(
            mService.postAreaChange(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostAreaChangeSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 评论
     *
     * @param param 评论内容 {@link TaskCommentParam}
     * @param resultLiveData 更新ui的liveData
     */
    fun taskComment(param: TaskCommentParam, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // Sends the comment body through taskService and posts the wrapped reply, or null on
        // error.
        addSubscribe(
            taskService.taskComment(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    TaskCommentSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 上班接口
     *
     * @param param 上班参数 {@link ToWorker}
     * @param resultLiveData 更新ui的liveData
     */
    fun toWork(param: ToWorker, resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>) {
        // On success, ToWorkSubscriber also records a custom tracking event after it posts the
        // response.
        addSubscribe(
            taskService.toWork(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    ToWorkSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 下班接口
     *
     * @param param 下班参数 {@link AfterWorker}
     * @param resultLiveData 更新ui的liveData
     */
    fun afterWork(param: AfterWorker, resultLiveData: MutableLiveData<BaseResponse<AfterWorkVO>>) {
        // Unlike toWork, this call passes a NetworkInterfaceCallback, so a no-network notice posts
        // null to the same LiveData that receives errors.
        addSubscribe(
            taskService.afterWork(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    AfterWorkSubscriber(
                        resultLiveData,
                        AfterWorkNetworkCallback(resultLiveData)
                    )
                )
        )
    }

    /**
     * 铁丝网列表信息
     *
     * @param param 请求参数
     * @param resultLiveData 更新ui的liveData
     */
    fun railBorderList(
        param: HashMap<String, String>,
        resultLiveData: MutableLiveData<List<TaskPointVO>>
    ) {
        // ServerResponseFunc is parameterized with MutableList, so the subscriber receives a
        // mutable list, which the LiveData accepts under its read-only List type.
        addSubscribe(
            taskService.railBorderList(param)
                .compose(rxSchedulerHelper())
                .map(ServerResponseFunc<MutableList<TaskPointVO>>())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    RailBorderListSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 持续时长上报
     *
     * @param param {@link GateDuration}
     * @param resultLiveData 更新ui的liveData
     */
    fun gateDuration(param: GateDuration, resultLiveData: MutableLiveData<BaseResponse<Any>>) {
        // Sends the GateDuration body and posts the wrapped reply, or null on error.
        addSubscribe(
            taskService.gateDuration(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GateDurationSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 失守检查
     *
     * @param formKey 点位key
     * @param resultLiveData 更新ui的liveData
     */
    fun losePointInfo(
        formKey: String,
        resultLiveData: MutableLiveData<BaseResponse<PointInfoVO>>
    ) {
        // Queries by point formKey and keeps the reply wrapped as BaseResponse<PointInfoVO>, so
        // observers check the status before using the payload.
        addSubscribe(
            taskService.losePointInfo(formKey)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    LosePointInfoSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 失守状态处理
     *
     * @param param 参数{@link PointCreateParam}
     * @param resultLiveData 更新ui的liveData
     */
    fun pointCreate(
        param: PointCreateParam,
        resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>
    ) {
        // The reply type is BaseResponse<ToWorkVO>, the same wrapper toWork uses, but this path
        // records no tracking event.
        addSubscribe(
            taskService.pointCreate(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PointCreateSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 巡更轨迹上报
     *
     * @param map 上报参数
     * @param resultLiveData 结果回调
     */
    fun updateTrack(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // The public name updateTrack maps to taskService.postTrack. The map is passed without a
        // cast, because this service method accepts a read-only Map.
        addSubscribe(
            taskService.postTrack(map)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    UpdateTrackSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 打卡显示记录
     * @param punchRecordResult liveData
     */
    fun getPunchRecord(punchRecordResult: MutableLiveData<BaseResponse<List<GetPunchRecordVO>>>) {
        // Takes no request parameters. The record list arrives wrapped in BaseResponse.
        addSubscribe(
            taskService.getPunchRecord()
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetPunchRecordSubscriber(
                        punchRecordResult
                    )
                )
        )
    }

    /**
     * 打卡上报接口
     * @param onDutyParam postParam
     * @param onDutyLiveData liveData
     */
    fun onDuty(
        onDutyParam: OnDutyParam,
        onDutyLiveData: MutableLiveData<BaseResponse<OnDutyVO>>
    ) {
        // Sends the OnDutyParam body and delivers the wrapped OnDutyVO, or null on error.
        addSubscribe(
            taskService.onDuty(onDutyParam)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    OnDutySubscriber(
                        onDutyLiveData
                    )
                )
        )
    }

    /**
     * 获取工单列表，重复请求时先取消上一次的请求
     */
    fun getWorkOrderData(
        param: WorkOrderListParam,
        taskListResult: MutableLiveData<BaseResponse<TaskBeanVO>>
    ) {

        //参数
        val map = TreeMap<String, Any>()
        // priority and state are optional filters. Each is added only when non-null and is sent as
        // a string, so a missing value leaves out the key instead of sending null.
        param.getPriority()?.let {
            map["priority"] = it.toString()
        }
        param.getState()?.let {
            map["state"] = it.toString()
        }
        // currentPage is sent as a string while pageSize stays an Int, so the map holds mixed
        // value types. For priority 2, no state, page 3 and listType L, the TreeMap holds
        // currentPage="3", listType=L, pageSize=20, priority="2", ordered by key.
        map["currentPage"] = param.getCurrentPage().toString()
        // Every request asks for a fixed page of 20 items. Callers cannot change this through
        // WorkOrderListParam.
        map["pageSize"] = 20
        // listType is always added. The map takes non-null values only, so getListType must supply
        // one.
        map["listType"] = param.getListType()

        // Group types default to an empty array, so the spread below passes no varargs when the
        // list is null or empty. Otherwise the list is copied into a new array.
        var groupTypes: Array<String> = arrayOf()
        param.getProjectTagGroupTypes()?.let {
            if (it.size > 0) {
                groupTypes = it.toTypedArray()
            }
        }
        // Disposes the previous request's subscriber before starting a new one, so a slower
        // earlier page cannot post over the newer one. On the first call the field is null and
        // nothing happens.
        getWorkOrderDataSubscribeWith?.dispose()
        // subscribeWith returns the WorkOrderDataSubscriber it was given, and the field stores it
        // for the next call to dispose.
        getWorkOrderDataSubscribeWith =
            mService.getWorkOrderData(map, *groupTypes)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    WorkOrderDataSubscriber(
                        taskListResult
                    )
                )
        // The !! cannot throw, because the field was assigned just above and this class never sets
        // it back to null. The same subscriber is also handed to addSubscribe, like every other
        // request.
        addSubscribe(getWorkOrderDataSubscribeWith!!)
    }

    /**
     * 拒单
     */
    fun postRefuse(
        map: Map<String, String>,
        resultLiveData: MutableLiveData<BaseResponse<String>>
    ) {
        // Sends a refuse request with a string map. The cast makes no copy, and the reply is
        // posted as BaseResponse<String>.
        addSubscribe(
            mService.submitRefuse(map as MutableMap<String, String>)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostRefuseSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 取消订单
     */
    fun postCancel(
        map: Map<String, String>,
        resultLiveData: MutableLiveData<BaseResponse<String>>
    ) {
        // Same shape as postRefuse, sending the map to the cancel endpoint instead.
        addSubscribe(
            mService.submitCancel(map as MutableMap<String, String>)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    PostCancelSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 获取班次
     * @param map 参数集合{ @link Map<String,Object> }
     * @param resultLiveData liveData实体
     */
    fun getWorkShiftList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<List<PunchWorkShiftVO>>>
    ) {
        // Looks up shifts. The map goes to taskService without a cast, and the list arrives
        // wrapped in BaseResponse.
        addSubscribe(
            taskService.getWorkShiftList(map)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetWorkShiftListSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * 请求打卡范围
     * @param map 参数集合{ @link Map<String,Object> }
     * @param resultLiveData liveData实体
     */
    fun getPunchRangeList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<List<PunchRangeVO>>>
    ) {
        // Looks up punch ranges with the same map-in, wrapped-list-out shape as getWorkShiftList.
        addSubscribe(
            taskService.getPunchRangeList(map)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetPunchRangeListSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     *  获取岗位
     * @param map 参数集合{ @link Map<String,Object> }
     * @param resultLiveData liveData实体
     */
    fun getWorkPostList(
        map: Map<String, Any>,
        resultLiveData: MutableLiveData<BaseResponse<List<PunchPositionVO>>>
    ) {
        // Looks up posts with the same shape again. All three of these lookups post null on error.
        addSubscribe(
            taskService.getWorkPostList(map)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetWorkPostListSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     *  外部指派人员接口
     * @param orderKey 订单id
     * @param resultLiveData liveData实体
     */
    fun getTurnOrderType(
        orderKey: String,
        resultLiveData: MutableLiveData<BaseResponse<TurnPeopleStatusVo>>
    ) {
        // Queries by orderKey and posts the wrapped TurnPeopleStatusVo, or null on error.
        addSubscribe(
            taskService.getTurnOrderType(orderKey)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    GetTurnOrderTypeSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     *  提交评价
     * @param param 参数{ @link CallbackParam }
     * @param resultLiveData liveData实体
     */
    fun submitFraction(
        param: CallbackParam,
        resultLiveData: MutableLiveData<BaseResponse<Any>>
    ) {
        // Sends the CallbackParam body through mService and posts the wrapped reply, or null on
        // error.
        addSubscribe(
            mService.submitFraction(param)
                .compose(rxSchedulerHelper())
                .onErrorResumeNext(HttpResponseFunc())
                .subscribeWith(
                    SubmitFractionSubscriber(
                        resultLiveData
                    )
                )
        )
    }

    /**
     * Passes the network callback to CommonSubscriber's constructor. That callback holds the same
     * LiveData, so both an error and a no-network notice end as null for the observer.
     */
    private class PostMatterRecordSubscriber(private val resultLiveData: MutableLiveData<TaskBeanVO>, rs: NetworkInterfaceCallback) :
        CommonSubscriber<TaskBeanVO>(rs) {
        /**
         * super.onError runs first, so CommonSubscriber's own handling happens before the null is
         * posted.
         */
        override fun onError(t: Throwable) {
            super.onError(t)
            // postValue can be called from any thread. Observers receive null and must treat it as
            // a failed request, not as an empty result.
            resultLiveData.postValue(null)
        }

        /**
         * Receives the payload already unwrapped by ServerResponseFunc.
         */
        override fun onSuccess(response: TaskBeanVO) {
            // If several values are posted before the main thread runs, LiveData delivers only the
            // latest one. Rapid repeated calls may therefore skip intermediate results.
            resultLiveData.postValue(response)
        }
    }
    /**
     * Only clears the LiveData on a no-network notice. It holds no state besides that reference
     * and raises nothing.
     */
    private class PostMatterRecordNetworkCallback(private val resultLiveData: MutableLiveData<TaskBeanVO>) :
        NetworkInterfaceCallback {
        override fun noNetworkConnected() {
            resultLiveData.postValue(null)
        }
    }
    /**
     * 持续时长请求得到的subscriber
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GetTaskErrorSubscriber(private val resultLiveData: MutableLiveData<TaskErrorVO>) :
        CommonSubscriber<TaskErrorVO>() {
        /**
         * This subscriber has no network callback, so only onError produces null here.
         */
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        override fun onSuccess(response: TaskErrorVO) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * post巡更上报数据（atfd）得到的subscriber
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostPatrolRecordDataSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * The response is the whole BaseResponse because postPatrolRecordData has no
         * ServerResponseFunc step.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 任务提交审批 得到的subscriber
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostTaskApprovalSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Forwards the wrapped approval reply unchanged.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 获取任务列表 得到的subscriber
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GetTaskListSubscriber(private val resultLiveData: MutableLiveData<TaskBeanVO>, rs: NetworkInterfaceCallback) :
        CommonSubscriber<TaskBeanVO>(rs) {
        /**
         * Calls the base handler first, then posts null. GetTaskListNetworkCallback produces the
         * same null in the no-network case.
         */
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        override fun onSuccess(response: TaskBeanVO) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * Keeps only the LiveData reference, and posting null is its one action.
     */
    private class GetTaskListNetworkCallback(private val resultLiveData: MutableLiveData<TaskBeanVO>) :
        NetworkInterfaceCallback {
        override fun noNetworkConnected() {
            resultLiveData.postValue(null)
        }
    }

    /**
     * 获取任务列表 得到的subscriber
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GetPendingTaskListSubscriber(
        private val resultLiveData: MutableLiveData<TaskBeanVO>,
        rs: NetworkInterfaceCallback
    ) :
        CommonSubscriber<TaskBeanVO>(rs) {
        /**
         * Follows the same null-on-error rule as GetTaskListSubscriber.
         */
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        override fun onSuccess(response: TaskBeanVO) {
            resultLiveData.postValue(response)
        }
    }

    /**
     * The pending-list counterpart of GetTaskListNetworkCallback.
     */
    private class GetPendingTaskListNetworkCallback(private val resultLiveData: MutableLiveData<TaskBeanVO>) :
        NetworkInterfaceCallback {
        override fun noNetworkConnected() {
            resultLiveData.postValue(null)
        }
    }

    /**
     * 自动获单 返回的数据
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GetFindWorkDataSubscriber(private val resultLiveData: MutableLiveData<FindWorkVO>) :
        CommonSubscriber<FindWorkVO>() {
        /**
         * On error the LiveData gets null. No retry happens in this class.
         */
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        override fun onSuccess(response: FindWorkVO) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 车辆刷卡 假人上报 返回的数据
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostTaskCompletedDataSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * The wrapped reply is posted as is. Nothing in this class inspects the server code inside
         * it, so a server-side failure code still arrives here.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 获取任务详情 返回的数据
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GetTaskDetailSubscriber(private val resultLiveData: MutableLiveData<TaskDetailVO>) :
        CommonSubscriber<TaskDetailVO>() {
        /**
         * An error posts null, and success posts the unwrapped TaskDetailVO.
         */
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        override fun onSuccess(response: TaskDetailVO) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 获取保证退详情 返回的数据
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GetDepositRefundDetailSubscriber(private val resultLiveData: MutableLiveData<DepositRefundVO>) :
        CommonSubscriber<DepositRefundVO>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * DepositRefundVO arrives already unwrapped.
         */
        override fun onSuccess(response: DepositRefundVO) {
            resultLiveData.postValue(response)
        }
    }

    /**
     * 工单完成 返回的数据
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostOrderDetailCompleteSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the completion wrapper without inspecting it.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 工单完成期初 返回的数据
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostOrderDetailCompleteFeeSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<TollVo>>) :
        CommonSubscriber<BaseResponse<TollVo>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * The TollVo stays inside the posted wrapper.
         */
        override fun onSuccess(response: BaseResponse<TollVo>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 扣费状态 返回的数据
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GetFeeOrderStatusSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<FeeStatusVo>>) :
        CommonSubscriber<BaseResponse<FeeStatusVo>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * The status wrapper is posted unchanged, so each reply to getFeeOrderStatus produces one
         * post.
         */
        override fun onSuccess(response: BaseResponse<FeeStatusVo>) {
            resultLiveData.postValue(response)
        }
    }

    /**
     * 查看审核
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostOrderReviewCompleteSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the review reply wrapper unchanged.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 保证退—退款
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostDepositRefundSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the refund reply wrapper unchanged.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 租赁区域变更
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostAreaChangeDetailSubscriber(private val resultLiveData: MutableLiveData<AreaChangeVO>) :
        CommonSubscriber<AreaChangeVO>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * AreaChangeVO arrives already unwrapped by ServerResponseFunc.
         */
        override fun onSuccess(response: AreaChangeVO) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 调租
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PostAreaChangeSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the area-change reply wrapper unchanged.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 评论的subscriber
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class TaskCommentSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the comment reply wrapper unchanged.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 上班之后
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class ToWorkSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>) :
        CommonSubscriber<BaseResponse<ToWorkVO>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        override fun onSuccess(response: BaseResponse<ToWorkVO>) {
            resultLiveData.postValue(response)
            // Runs after postValue and records the custom event "goWork" through
            // EventTrackerFactory with the application context.
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "goWork")
        }
    }
    /**
     * 下班之后
     *
     * @param resultLiveData 预计更新ui的liveData
     * @param rs 回调接口
     */
    private class AfterWorkSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<AfterWorkVO>>, rs: NetworkInterfaceCallback) :
        CommonSubscriber<BaseResponse<AfterWorkVO>>(rs) {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        override fun onSuccess(response: BaseResponse<AfterWorkVO>) {
            // Records the same "goWork" event name as ToWorkSubscriber, but does so before posting
            // the response.
            EventTrackerFactory.getInstance().trackCustomKVEvent(MyApplication.context, "goWork")
            resultLiveData.postValue(response)
        }
    }
    /**
     * No-network path for afterWork. It posts null, just as onError does.
     */
    private class AfterWorkNetworkCallback(private val resultLiveData: MutableLiveData<BaseResponse<AfterWorkVO>>) :
        NetworkInterfaceCallback {
        override fun noNetworkConnected() {
            resultLiveData.postValue(null)
        }
    }
    /**
     * 铁丝网列表
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class RailBorderListSubscriber(private val resultLiveData: MutableLiveData<List<TaskPointVO>>) :
        CommonSubscriber<MutableList<TaskPointVO>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * The list from ServerResponseFunc is posted without copying, so observers get the same
         * list object.
         */
        override fun onSuccess(response: MutableList<TaskPointVO>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 上报持续时长之后
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class GateDurationSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the duration reply wrapper unchanged.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 失守检查
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class LosePointInfoSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<PointInfoVO>>) :
        CommonSubscriber<BaseResponse<PointInfoVO>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the point-check wrapper, which observers read before deciding on pointCreate.
         */
        override fun onSuccess(response: BaseResponse<PointInfoVO>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 失守状态处理之后
     *
     * @param resultLiveData 预计更新ui的liveData
     */
    private class PointCreateSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<ToWorkVO>>) :
        CommonSubscriber<BaseResponse<ToWorkVO>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the wrapped ToWorkVO from the point-create call.
         */
        override fun onSuccess(response: BaseResponse<ToWorkVO>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 巡更轨迹上报得到的subscriber
     * @param resultLiveData 预计更新ui的liveData
     */
    private class UpdateTrackSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the track reply wrapper unchanged.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 打卡显示记录返回的subscriber
     * @param punchRecordResult liveData
     */
    private class GetPunchRecordSubscriber(private val punchRecordResult: MutableLiveData<BaseResponse<List<GetPunchRecordVO>>>) :
        CommonSubscriber<BaseResponse<List<GetPunchRecordVO>>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            punchRecordResult.postValue(null)
        }

        /**
         * An empty record list from the server is posted as is, which observers can tell apart
         * from the null posted on error.
         */
        override fun onSuccess(response: BaseResponse<List<GetPunchRecordVO>>) {
            punchRecordResult.postValue(response)
        }
    }
    /**
     * 上下班打卡上报返回的subscriber
     * @param onDutyLiveData liveData
     */
    private class OnDutySubscriber(private val onDutyLiveData: MutableLiveData<BaseResponse<OnDutyVO>>) :
        CommonSubscriber<BaseResponse<OnDutyVO>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            onDutyLiveData.postValue(null)
        }

        override fun onSuccess(response: BaseResponse<OnDutyVO>) {
            // Posts the punch reply wrapper unchanged.
            onDutyLiveData.postValue(response)
        }
    }

    /**
     * 获取工单列表 返回的数据
     * @param taskListResult 预计更新ui的liveData
     */
    private class WorkOrderDataSubscriber(private val taskListResult: MutableLiveData<BaseResponse<TaskBeanVO>>) :
        CommonSubscriber<BaseResponse<TaskBeanVO>>() {
        /**
         * getWorkOrderData disposes the previous WorkOrderDataSubscriber, and under RxJava rules a
         * disposed subscriber gets no further events. Only the newest request's result or error
         * reaches taskListResult.
         */
        override fun onError(t: Throwable) {
            super.onError(t)
            taskListResult.postValue(null)
        }

        override fun onSuccess(response: BaseResponse<TaskBeanVO>) {
            taskListResult.postValue(response)
        }
    }

    /**
     * 拒单成功
     */
    private class PostRefuseSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<String>>) :
        CommonSubscriber<BaseResponse<String>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the refuse reply wrapper, whose payload is a String.
         */
        override fun onSuccess(response: BaseResponse<String>) {
            resultLiveData.postValue(response)
        }
    }

    /**
     * 取消成功
     */
    private class PostCancelSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<String>>) :
        CommonSubscriber<BaseResponse<String>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the cancel reply wrapper, whose payload is a String.
         */
        override fun onSuccess(response: BaseResponse<String>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 获取班次成功
     */
    private class GetWorkShiftListSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<List<PunchWorkShiftVO>>>) :
        CommonSubscriber<BaseResponse<List<PunchWorkShiftVO>>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the wrapped shift list unchanged.
         */
        override fun onSuccess(response: BaseResponse<List<PunchWorkShiftVO>>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 请求打卡范围成功
     */
    private class GetPunchRangeListSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<List<PunchRangeVO>>>) :
        CommonSubscriber<BaseResponse<List<PunchRangeVO>>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the wrapped range list unchanged.
         */
        override fun onSuccess(response: BaseResponse<List<PunchRangeVO>>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 获取岗位成功
     */
    private class GetWorkPostListSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<List<PunchPositionVO>>>) :
        CommonSubscriber<BaseResponse<List<PunchPositionVO>>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the wrapped post list unchanged.
         */
        override fun onSuccess(response: BaseResponse<List<PunchPositionVO>>) {
            resultLiveData.postValue(response)
        }
    }
    /**
     * 外部指派人员接口
     */
    private class GetTurnOrderTypeSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<TurnPeopleStatusVo>>) :
        CommonSubscriber<BaseResponse<TurnPeopleStatusVo>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the wrapped TurnPeopleStatusVo unchanged.
         */
        override fun onSuccess(response: BaseResponse<TurnPeopleStatusVo>) {
            resultLiveData.postValue(response)
        }
    }

    /**
     * 评价接口
     */
    private class SubmitFractionSubscriber(private val resultLiveData: MutableLiveData<BaseResponse<Any>>) :
        CommonSubscriber<BaseResponse<Any>>() {
        override fun onError(t: Throwable) {
            super.onError(t)
            resultLiveData.postValue(null)
        }

        /**
         * Posts the rating reply wrapper. As with the other wrapped replies, observers check its
         * status fields themselves.
         */
        override fun onSuccess(response: BaseResponse<Any>) {
            resultLiveData.postValue(response)
        }
    }

}
