/*
 * Declares the Retrofit service for attendance punching, patrol and cleaning tasks, task approval
 * and track upload. Every method returns an RxJava Flowable of BaseResponse wrapping the payload
 * type, so no request is sent until a caller subscribes, and each subscription makes a new call.
 * Paths come from UrlConstants strings, and several add a path segment: getTask("T1") requests GET
 * /v1/patrol/staff/task/T1, with the value URL-encoded by Retrofit. Parameters marked @Body are
 * serialized by whatever converter the Retrofit instance was built with, and @QueryMap entries
 * become query parameters.
 */
package com.elvitra.executive.modules.task.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.punch.GetPunchRecordVO
import com.elvitra.executive.data.bean.punch.OnDutyParam
import com.elvitra.executive.data.bean.punch.PunchPositionVO
import com.elvitra.executive.data.bean.punch.PunchRangeVO
import com.elvitra.executive.data.bean.punch.PunchWorkShiftVO
import com.elvitra.executive.modules.task.model.request.AfterWorker
import com.elvitra.executive.modules.task.model.request.AreaChangeParam
import com.elvitra.executive.modules.task.model.request.EndTaskParam
import com.elvitra.executive.modules.task.model.request.GateDuration
import com.elvitra.executive.modules.task.model.request.PatrolRecordParam
import com.elvitra.executive.modules.task.model.request.PointCreateParam
import com.elvitra.executive.modules.task.model.request.ScanParam
import com.elvitra.executive.modules.task.model.request.TaskCommentParam
import com.elvitra.executive.modules.task.model.request.ToWorker
import com.elvitra.executive.modules.task.model.response.ClockResultVO
import com.elvitra.executive.modules.task.model.response.FindWorkVO
import com.elvitra.executive.modules.task.model.response.PointInfoVO
import com.elvitra.executive.modules.task.model.response.TaskPointVO
import com.elvitra.executive.modules.task.model.response.TaskVO
import com.elvitra.executive.modules.task.model.response.ToWorkVO
import com.elvitra.executive.modules.taskpools.model.response.TurnPeopleStatusVo
import com.elvitra.master.data.bean.punch.AfterWorkVO
import com.elvitra.master.data.bean.punch.OnDutyVO

import io.reactivex.Flowable

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface TaskApi {
    //获取遗留点信息
    @GET(UrlConstants.LOSE_POINT_INFO)
    fun losePointInfo(@Query("formKey")formKey:String): Flowable<BaseResponse<PointInfoVO>>

    //遗漏点创建
    @POST(UrlConstants.POINT_UPDATE)
    fun pointCreate(@Body params:PointCreateParam): Flowable<BaseResponse<ToWorkVO>>

    /*** 保安签到 */
    @POST(UrlConstants.PUNCH_ON_WORK)
    fun onDuty(@Body onDutyParam: OnDutyParam): Flowable<BaseResponse<OnDutyVO>>

    /*** 保安签退 */
    @POST(UrlConstants.PUNCH_ON_WORK)
    fun afterWork(@Body afterParam: AfterWorker): Flowable<BaseResponse<AfterWorkVO>>

    /*** 打卡范围列表 */
    @GET(UrlConstants.GET_PUNCH_RANGE)
    fun getPunchRangeList(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<PunchRangeVO>>>

    /*** 获取班次列表 */
    @POST(UrlConstants.GET_WORK_SHIFT)
    fun getWorkShiftList(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<PunchWorkShiftVO>>>

    /*** 获取岗位列表 */
    @POST(UrlConstants.GET_WORK_POST)
    fun getWorkPostList(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<PunchPositionVO>>>

    /*** 保安上班打卡 */
    @POST(UrlConstants.WORKER_TO_WORK)
    fun toWork(@Body param: ToWorker): Flowable<BaseResponse<ToWorkVO>>

    /*** 考勤信息 */
    @GET(UrlConstants.PUNCH_GET_PUNCH_RECORD)
    fun getPunchRecord(): Flowable<BaseResponse<List<GetPunchRecordVO>>>

    /** 闸口时长 */
    @POST(UrlConstants.GATE_DURATION)
    fun gateDuration(@Body param: GateDuration): Flowable<BaseResponse<Any>>

    /** 上传轨迹 */
    @POST(UrlConstants.UPDATE_TRACK)
    fun postTrack(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>

    /** 获取任务数据 */
    @GET("${UrlConstants.GET_TASK_INFO}/{key}")
    fun getTask(@Path("key")  taskKey:String): Flowable<BaseResponse<TaskVO>>

    /** 提交离线数据接口*/
    @POST(UrlConstants.SUBMIT_PATROL_CACHE_DATA)
    fun submitPatrolCacheData(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>

    /**扫码巡更接口*/
    @POST(UrlConstants.PATROL_SCAN)
    fun patrolScan(@Body param: ScanParam): Flowable<BaseResponse<ClockResultVO>>


    /**获取围栏边界点列表*/
    @GET(UrlConstants.RAIL_BORDER_LIST)
    fun railBorderList(@QueryMap param: HashMap<String, String>): Flowable<BaseResponse<MutableList<TaskPointVO>>>


    /*** 任务评论 */
    @POST(UrlConstants.TASK_COMMENT)
    fun taskComment(@Body param: TaskCommentParam): Flowable<BaseResponse<Any>>

    /*** 删除任务 */
    @DELETE(UrlConstants.DEL_TASK)
    fun delTask(): Flowable<BaseResponse<Any>>

    /*** 结束任务接口 */
    @POST(UrlConstants.END_PATROL)
    fun endPatrol(@Body param: EndTaskParam): Flowable<BaseResponse<Any>>

    /*** 查询任务所在分期  */
    @GET("${UrlConstants.GET_TURNORDER_TYPE}/{orderKey}")
    fun getTurnOrderType(@Path("orderKey") orderKey: String): Flowable<BaseResponse<TurnPeopleStatusVo>>

    /** 清洁工结束接口*/
    @POST("${UrlConstants.WORK_COMPLETED_TASK}/{taskKey}")
    fun postTaskCompletedData(@Path("taskKey") taskKey: String): Flowable<BaseResponse<Any>>

    /** 清洁工扫码获取任务数据 */
    @GET("${UrlConstants.WORK_CLEANER_TASK}/{taskKey}")
    fun getFindWorkData(@Path("taskKey") taskKey:String): Flowable<BaseResponse<FindWorkVO>>

    /**清洁工上传点数据*/
    @POST(UrlConstants.WORK_CLEANER_RECORD)
    fun postPatrolRecordData(@Body param: PatrolRecordParam): Flowable<BaseResponse<Any>>

    //检查申请
    @POST(UrlConstants.TASK_APPROVA)
    fun postTaskApproval(@Body param: AreaChangeParam): Flowable<BaseResponse<Any>>
}
