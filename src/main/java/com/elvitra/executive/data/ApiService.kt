/*
 * Declares the REST endpoints of the app as a Retrofit interface: each annotated method describes
 * one HTTP request, and Retrofit builds the implementation. Arguments become the request path,
 * query string, headers, multipart parts or body. Body values go through whichever converter the
 * Retrofit instance is configured with, and each reply is parsed into the declared response type,
 * mostly a BaseResponse wrapper. With the RxJava call adapter, a returned Flowable sends nothing
 * until it is subscribed, and each new subscription sends the request again. No state lives here;
 * each call stands alone.
 */
package com.elvitra.executive.data

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.UpgradeDataBean
import com.elvitra.executive.data.bean.UploadFilesVO
import com.elvitra.executive.data.bean.exploration.BusinessScoutingShopVO
import com.elvitra.executive.data.bean.exploration.OngoingScoutingRecordVO
import com.elvitra.executive.data.bean.exploration.ScoutingAlbumListVO
import com.elvitra.executive.data.bean.exploration.ScoutingAlbumVO
import com.elvitra.executive.data.bean.exploration.ScoutingRecordVO
import com.elvitra.executive.data.bean.exploration.ScoutingTagListVO
import com.elvitra.executive.data.bean.exploration.ScoutingTrackListVO
import com.elvitra.executive.data.bean.exploration.ScoutingTrackVO
import com.elvitra.executive.data.bean.login.CommunityListVO
import com.elvitra.executive.data.bean.main.BuildingVO
import com.elvitra.executive.data.bean.main.FloorVO
import com.elvitra.executive.data.bean.main.UnitVO
import com.elvitra.executive.data.bean.map.AreaAllocationVO
import com.elvitra.executive.data.bean.map.AreaAndPointVO
import com.elvitra.executive.data.bean.map.AreaBeanVO
import com.elvitra.executive.data.bean.map.BuildingCheckVO
import com.elvitra.executive.data.bean.map.DeviceRecordVO
import com.elvitra.executive.data.bean.map.EquipmentDetailVO
import com.elvitra.executive.data.bean.map.MapMarkerVO
import com.elvitra.executive.data.bean.map.PatrolLineVO
import com.elvitra.executive.data.bean.map.SceneCleanVO
import com.elvitra.executive.data.bean.map.SceneConvenientVO
import com.elvitra.executive.data.bean.map.SceneDeviceVO
import com.elvitra.executive.data.bean.map.SceneEngineerVO
import com.elvitra.executive.data.bean.map.SceneInfoVO
import com.elvitra.executive.data.bean.map.SceneUserLocationVO
import com.elvitra.executive.data.bean.map.SceneUserVO
import com.elvitra.executive.data.bean.map.SpaceItemVO
import com.elvitra.executive.data.bean.message.MessageListParam
import com.elvitra.executive.data.bean.message.MessageVO
import com.elvitra.executive.data.bean.residents.DecorationApplicationRecord
import com.elvitra.executive.data.bean.residents.ResidentsVO
import com.elvitra.executive.data.bean.residents.RushFeeBean
import com.elvitra.executive.data.bean.share.LevyGeesShareDataBean
import com.elvitra.executive.data.bean.share.RenovationDataBean
import com.elvitra.executive.data.bean.share.RushExitApplicationDataBean
import com.elvitra.executive.data.bean.task.MangerPatrolVO
import com.elvitra.executive.data.bean.task.PositionInfoVO
import com.elvitra.executive.data.bean.task.TaskBeanVO
import com.elvitra.executive.data.bean.task.TaskDetailVO
import com.elvitra.executive.data.bean.task.TaskStatisticsVO
import com.elvitra.executive.data.bean.task.WorkOrderLabelVO
import com.elvitra.executive.data.bean.team.ConsularVO
import com.elvitra.executive.data.bean.team.CreateGroupVO
import com.elvitra.executive.data.bean.team.TeamVO
import com.elvitra.executive.data.bean.user.BossVO
import com.elvitra.executive.data.bean.user.CommunityInfoVO
import com.elvitra.executive.data.bean.user.UserInfoVO
import com.elvitra.executive.data.bean.user.UserTagListVo
import com.elvitra.executive.data.bean.user.UserVO
import com.elvitra.executive.data.param.CallbackParam
import com.elvitra.executive.data.param.ScoutingAlbumListParam
import com.elvitra.executive.data.param.ScoutingAlbumParam
import com.elvitra.executive.data.param.ScoutingRecordOngoingParam
import com.elvitra.executive.data.param.ScoutingRecordParam
import com.elvitra.executive.data.param.ScoutingShopListParam
import com.elvitra.executive.data.param.ScoutingTrackListParam
import com.elvitra.executive.data.param.ScoutingTrackParam
import com.elvitra.executive.modules.login.model.bean.EnterpriseListVO
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.modules.me.model.response.AlreadyBuildVO
import com.elvitra.executive.modules.me.model.response.IncomeDetailVo
import com.elvitra.executive.modules.me.model.response.MyIncomeVo
import com.elvitra.executive.modules.task.model.request.AreaChangeDetailParam
import com.elvitra.executive.modules.task.model.request.AreaChangeParam
import com.elvitra.executive.modules.task.model.request.MatterRecordParam
import com.elvitra.executive.modules.task.model.response.AreaChangeVO
import com.elvitra.executive.modules.task.model.response.DepositRefundVO
import com.elvitra.executive.modules.task.model.response.FeeStatusVo
import com.elvitra.executive.modules.task.model.response.TaskErrorVO
import com.elvitra.executive.modules.task.model.response.TollVo
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import io.reactivex.Flowable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {



    /**
     * 登录或注册获取短信
     * @return Flowable<BaseResponse<String>>
     */
    @POST("/v1/frameworks/user/send/verification/code")
    fun getVerificationCode(@Body request: String): Flowable<BaseResponse<String>>

    /**
     * The body is a String the caller has already built, so its wire form depends on the converter
     * registered for String bodies. Unlike getVerificationCode, the reply carries a UserInfoVO.
     */
    @POST("   /v1/frameworks/systems/user/app/register")
    fun register(@Body request: String): Flowable<BaseResponse<UserInfoVO>>

    /**
     * 获取Apk版本信息
     * @return Flowable<BaseResponse<UpgradeDataBean>>
     */
    @GET("/v1/auth/app/version/{type}")
    fun getApkVersionInfo(@Path("type") type:String): Flowable<BaseResponse<UpgradeDataBean>>

    //断点下载
    @GET
    @Streaming
    fun executeDownload(@Header("Range") range: String, @Url url: String): Flowable<ResponseBody>


    /**
     * 校验账号密码
     */
    @POST("/v1/auth/validate")
    fun isAccountValidate(): Flowable<BaseResponse<String>>

    /**
     * 获取工单标签
     */
    @GET("/v1/manager/workorder/tags")
    fun getWorkOrderTags(): Flowable<BaseResponse<MutableList<WorkOrderLabelVO>>>

    /**
     * This is the only method here whose item is wrapped in retrofit2.Response, which gives the
     * caller the status code and headers as well as the parsed body. A non-2xx reply is emitted as
     * an item instead of an error. In that case body() is null and errorBody() holds the raw
     * payload.
     */
    @POST("/v1/frameworks/systems/user/security")
    fun getTokenAndKey(): Flowable<Response<BaseResponse<String>>>

    /**
     * The body is a free-form map, so nothing here checks field names or value types. The caller
     * must put in exactly the fields the server reads.
     */
    @POST("/v1/user/coord")
    fun updateLocation(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * 事情记录
     */
    @POST("/v1/unify/task/list/formKeys")
    fun postMatterRecord(@Body param: MatterRecordParam): Flowable<BaseResponse<TaskBeanVO>>

    /**
     * 个人工作台 巡逻任务列表
     */
    @GET("/v1/unify/task/list")
    fun getTaskData(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<TaskBeanVO>>

    @Multipart
    @POST("/v1/frameworks/files/uploads")
    fun uploadFiles(@Part partList: MutableList<MultipartBody.Part>): Flowable<BaseResponse<UploadFilesVO>>

    /**
     * This posts to a different path than uploadAvatar, which also takes a map body. Callers must
     * pick the one whose path matches the change they make.
     */
    @POST("/v1/user/update/avatar")
    fun getUpdateAvatar(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * This GET shares its path with uploadAvatar; only the HTTP method tells the two requests
     * apart.
     */
    @GET("/v1/user/info")
    fun getUserInfo(): Flowable<BaseResponse<CommunityInfoVO>>

    /**
     * This POST uses the same path as getUserInfo, so the map posted here goes to the user-info
     * resource rather than an avatar-specific path.
     */
    @POST("/v1/user/info")
    fun uploadAvatar(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    @GET("/v1/user/currentUser")
    fun getCurrentUser(): Flowable<BaseResponse<BossVO>>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path.
     * Slash-prefixed paths replace that path instead. Example: with a base path of "api/", this
     * becomes "api/v1/user", while "/v1/user" would drop the "api/" segment.
     */
    @GET("v1/user")
    fun user(): Flowable<BaseResponse<UserVO>>

    /**
     * The key is URL-encoded before it replaces {projectKey}, so a "/" in it becomes %2F and
     * cannot add path segments.
     */
    @GET("/v1/auth/positionUsers/{projectKey}")
    fun getTeamData(@Path("projectKey") key: String): Flowable<BaseResponse<TeamVO>>

    /**
     * This overload sends lookup fields as query parameters, one parameter per map entry. Each
     * value is converted with the configured string converter, by default toString(), so
     * mapOf("page" to 1) adds "page=1".
     */
    @GET("/v1/common/workorder/info")
    fun getTaskDetail(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<TaskDetailVO>>

    /**
     * This overload puts a single key into the path instead of the query string. Both overloads
     * parse into TaskDetailVO, so callers can use either.
     */
    @GET("/v1/common/workorder/info/{key}")
    fun getTaskDetail(@Path("key") key: String): Flowable<BaseResponse<TaskDetailVO>>

    /**
     * This posts to the same path as disposeOrder. Here the body is the typed OrderDetailParam,
     * while disposeOrder sends a free-form map.
     */
    @POST("/v1/common/workorder")
    fun postOrderDetailComplete(@Body param: OrderDetailParam): Flowable<BaseResponse<Any>>

    /**
     * It takes the same OrderDetailParam as postOrderDetailComplete but posts to the review
     * sub-path. The same object can feed either request.
     */
    @POST("/v1/common/workorder/review")
    fun postOrderReviewComplete(@Body param: OrderDetailParam): Flowable<BaseResponse<Any>>

    /**
     * Unlike the other work-order submissions, which ignore the reply data, this one parses a
     * TollVo out of the response.
     */
    @POST("/v1/common/workorder/fee/submission")
    fun postOrderDetailCompleteFee(@Body param: MutableMap<String,Any>): Flowable<BaseResponse<TollVo>>

    /**
     * The map here allows only String values, unlike the Any-valued maps elsewhere. Numbers or
     * flags must be turned into strings before they are put in.
     */
    @POST("/v1/common/workorder/cancel")
    fun submitCancel(@Body map: MutableMap<String, String>): Flowable<BaseResponse<String>>

    /**
     * It has the same map shape and String reply as submitCancel; only the sub-path differs.
     */
    @POST("/v1/common/workorder/refuse")
    fun submitRefuse(@Body map: MutableMap<String, String>): Flowable<BaseResponse<String>>

    /**
     * The body is the typed CallbackParam, and the reply data is read as Any.
     */
    @POST("/v1/common/workorder/callback")
    fun submitFraction(@Body param: CallbackParam): Flowable<BaseResponse<Any>>


    /**
     * Filters and paging go in the query map, and the whole page comes back as one RushFeeBean.
     */
    @GET("/v1/fees/pageList")
    fun getRushData(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<RushFeeBean>>

    /**
     * The orderKey is URL-encoded into the path. The reply is read as FeeStatusVo.
     */
    @GET("/v1/tmp/fees/paymentDetail/{orderKey}")
    fun getFeeOrderStatus(@Path("orderKey") orderKey: String): Flowable<BaseResponse<FeeStatusVo>>

    /**
     * This has the same path, verb and map body as submitRemindeResults, so the two send identical
     * requests for identical maps.
     */
    @POST("/v1/reminder")
    fun addRushRecord(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * 催费楼栋列表
     */
    @GET(" /v1/project/build/{projectKey}")
    fun getRushBuilding(@Path("projectKey") key: String): Flowable<BaseResponse<MutableList<BuildingVO>>>

    /**
     * The formKey fills the last path segment, and the reply is read as TaskErrorVO.
     */
    @GET("/v1/volunteer/task/detail/{formKey}")
    fun getTaskError(@Path("formKey") formKey: String): Flowable<BaseResponse<TaskErrorVO>>

    /**
     * A single key addresses one record in the path, in the same way as getExitApplication below.
     */
    @GET("/v1/resident/renovationCertificate/{key}")
    fun getRenovation(@Path("key") key: String): Flowable<BaseResponse<RenovationDataBean>>

    /**
     * It mirrors getRenovation with a different path and reply type.
     */
    @GET("/v1/resident/exitCertificateInfo/{key}")
    fun getExitApplication(@Path("key") key: String): Flowable<BaseResponse<RushExitApplicationDataBean>>

    /**
     * The query map carries filters and paging. The reply type DecorationApplicationRecord is also
     * used by getExitSpplicationRecord.
     */
    @GET("/v1/resident/renovationCertificateList")
    fun getDecorationApplicationRecord(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<DecorationApplicationRecord>>

    /**
     * It parses into the same DecorationApplicationRecord type as the renovation list above, so
     * both lists share one response shape.
     */
    @GET("/v1/resident/exitCertificateList")
    fun getExitSpplicationRecord(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<DecorationApplicationRecord>>

    /**
     * 业主信息
     */
    @GET("/v1/resident/list")
    fun getResidentData(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<ResidentsVO>>

    /**
     * There is no leading slash, so this path is resolved relative to the base URL's path, as with
     * user().
     */
    @GET("v1/resident/area/list")
    fun getResidentAreaList(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<AreaBeanVO>>>

    /**
     * It takes no parameters, and the reply is a mutable list of EnterpriseListVO.
     */
    @GET("/v1/auth/enterprise/list")
    fun getEnterpriseList(): Flowable<BaseResponse<MutableList<EnterpriseListVO>>>

    /**
     * The enterpriseKey goes into the path, and the reply is a list of CommunityListVO.
     */
    @GET("/v1/auth/project/list/{enterpriseKey}")
    fun getCommunityList(@Path("enterpriseKey") key: String): Flowable<BaseResponse<MutableList<CommunityListVO>>>

    @GET("/v1/register/job/list/{projectKey}/{enterpriseKey}")
    fun getPositionList(@Path("projectKey") projectKey: String,
                        @Path("enterpriseKey") enterpriseKey: String): Flowable<BaseResponse<MutableList<JobBean>>>

    /**
     * This combines both styles: projectKey fills the path segment, and every map entry is added
     * as a query parameter.
     */
    @GET("/v1/auth/position/son/users/{projectKey}")
    fun getChatPeople(@Path("projectKey") key: String,@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<TeamVO>>

    /**
     * getBuildingList, getFloorList and getUnitList share one shape: query-map filters go in and a
     * MutableList comes out.
     */
    @GET("/v1/auth/bulidingList")
    fun getBuildingList(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<BuildingVO>>>

    /**
     * Same pattern as getBuildingList, yielding FloorVO items.
     */
    @GET("/v1/auth/floorList")
    fun getFloorList(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<FloorVO>>>

    /**
     * Same pattern again, yielding UnitVO items.
     */
    @GET("/v1/auth/unitList")
    fun getUnitList(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<UnitVO>>>

    /**
     * The reply is parsed into TeamVO, the same type getTeamData returns, so both can feed the
     * same list code.
     */
    @GET("/v1/auth/positionOrderUsers/{projectKey}")
    fun getTransferUser(@Path("projectKey") key: String): Flowable<BaseResponse<TeamVO>>

    /**
     *获取我的收益列表
     */
    @GET("/v1/tmp/fees/incomeList")
    fun getMyIncome(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MyIncomeVo>>

    /**
     *获取我的收益详细
     */
    @GET("/v1/common/workorder/income/detail")
    fun getMyIncomeDetail(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<IncomeDetailVo>>

    /**
     *获取离开审批职位列表
     */
    @GET("/v1/work/{communityKey}")
    fun getPositionInfo(@Path("communityKey") key: String): Flowable<BaseResponse<MutableList<PositionInfoVO>>>

    /**
     *获取待办未办
     */
    @GET("/v1/common/workorder/list")
    fun getAlreadyBuild(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<AlreadyBuildVO>>

    /**
     *审批装修证
     */
    @POST("/v1/engineering/renovation/approvalRenovationCertificate")
    fun approvalRenovationCertificate(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /**
     *收费审批
     */
    @POST("v1/fees/create")
    fun getLevyGees(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<LevyGeesShareDataBean>>

    /**
     * This is a GET, so all parameters travel in the query string and appear in the request URL.
     */
    @GET("/v1/scan/coupon/cancel")
    fun destructionCoupon(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /********************************踏勘********************************/


    /**
     * 新增踏勘记录
     */
    @POST("v1/business/scouting/record")
    fun addScoutingRecord(@Body param: ScoutingRecordParam): Flowable<BaseResponse<ScoutingRecordVO>>

    /**
     * The body is a typed ScoutingTrackParam. The path has no leading slash and resolves relative
     * to the base URL's path.
     */
    @POST("v1/business/scouting/track")
    fun addScoutingTrack(@Body param: ScoutingTrackParam): Flowable<BaseResponse<ScoutingTrackVO>>

    /**
     * The body is a typed ScoutingRecordOngoingParam, and the reply is parsed as
     * OngoingScoutingRecordVO.
     */
    @POST("v1/business/scouting/record/ongoing")
    fun ongoingScoutingRecord(@Body param: ScoutingRecordOngoingParam): Flowable<BaseResponse<OngoingScoutingRecordVO>>

    /**
     * It uses the same path and ScoutingRecordParam as addScoutingRecord. Only the verb, PUT
     * instead of POST, tells the update apart from the insert.
     */
    @PUT("v1/business/scouting/record")
    fun updateScoutingRecord(@Body param: ScoutingRecordParam): Flowable<BaseResponse<ScoutingRecordVO>>

    //待办列表
    @GET("/v1/common/workorder/list")
    fun getPendingTaskData(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<TaskBeanVO>>

    /**
     * getAlreadyBuild and getPendingTaskData use this same path. Here each vararg element adds one
     * repeated query parameter: names "a" and "b" give
     * projectTagGroupTypes=a&projectTagGroupTypes=b. With no names, that parameter is left out
     * entirely.
     */
    @GET("/v1/common/workorder/list")
    fun getWorkOrderData(@QueryMap map: MutableMap<String, Any>,
                         @Query("projectTagGroupTypes") vararg names: String): Flowable<BaseResponse<TaskBeanVO>>

    //消息列表
    @POST("v1/common/user/message/list")
    fun messageList(@Body messageListParam: MessageListParam): Flowable<BaseResponse<MessageVO>>

    //消息未读数量
    @GET("v1/common/user/message/count/{readState}")
    fun messageCount(@Path("readState") readState: String): Flowable<BaseResponse<Int>>

    //设置已读
    @PUT("v1/common/user/message")
    fun updateUserMessage(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>

    //公审人员列表
    @POST("v1/user/tag/list")
    fun userTagList(): Flowable<BaseResponse<List<UserTagListVo>>>

    //即时通讯签名
    @GET("/v1/auth/im/sign")
    fun getUserSign(): Flowable<BaseResponse<String>>

    //提交退房审批
    @POST("/v1/renovation/refund/approval")
    fun postDepositRefund(@Body param: AreaChangeParam): Flowable<BaseResponse<Any>>

    //退房审批
    @GET("/v1/renovation/detail/task/{renovationKey}")
    fun getDepositRefundDetail(@Path("renovationKey") renovationKey: String): Flowable<BaseResponse<DepositRefundVO>>

    /**
     * It takes the same AreaChangeParam as postDepositRefund but posts to a different path.
     */
    @POST("/v1/housinggather/approval")
    fun postAreaChange(@Body param: AreaChangeParam): Flowable<BaseResponse<Any>>

    /**
     * Unlike most lookups here, this one is a POST that sends its criteria as an
     * AreaChangeDetailParam body instead of a query string.
     */
    @POST("/v1/housinggather/detail")
    fun postAreaChangeDetail(@Body param: AreaChangeDetailParam): Flowable<BaseResponse<AreaChangeVO>>

    //商业公用  房源调配
    @GET("/v1/area/list")
    fun getAreaList(): Flowable<BaseResponse<MutableList<AreaAllocationVO>>>


    /**
     * getClockPoints2 hits the same path. This variant reads the data as a plain list of
     * MapMarkerVO, so the caller picks whichever type matches the reply it gets.
     */
    @GET("/v1/points/pageList")
    fun getClockPoints(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<MapMarkerVO>>>

    /**
     * This is the same request as getClockPoints, with the data parsed as AreaAndPointVO instead
     * of a list.
     */
    @GET("/v1/points/pageList")
    fun getClockPoints2(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<AreaAndPointVO>>

    /**
     * getPatrolLineList2 uses the same path. This one reads the items as PatrolLineVO.
     */
    @GET("/v1/path/list")
    fun getPatrolLineList(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<PatrolLineVO>>>

    //新增区域
    @POST("/v1/path/create")
    fun setupPatrolLine(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * This is the same request as getPatrolLineList, with the list items parsed as AreaBeanVO.
     */
    @GET("/v1/path/list")
    fun getPatrolLineList2(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<AreaBeanVO>>>

    //主动上报
    @POST("/v1/track/create")
    fun postTrack(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>
    //巡逻线路删除
    @DELETE("/v1/path/del/{key}")
    fun patrolLineDelete(@Path("key") key: String): Flowable<BaseResponse<Any>>

    //新增点位
    @POST("/v1/points/setpoint")
    fun setPoint(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>
    /**
     * It has the same map-body shape as setPoint but posts to the update path.
     */
    @POST("/v1/points/update")
    fun pointEdit(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * The reply is read as AreaAndPointVO, the same type getClockPoints2 uses.
     */
    @GET("/v1/inspection")
    fun getInspection(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<AreaAndPointVO>>

    //派发任务
    @POST("/v1/patrol/create")
    fun dispatchPatrolTask(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    /**
     * The body is a free-form map, and the reply data is read as Any.
     */
    @POST("/v1/inspection/endTask")
    fun endPatrol(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>



    //绑定区域顾问
    @POST("/v1/area/consul")
    fun setAreaConsular(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    ////获取区域顾问
    @GET("/v1/user/sub/list")
    fun getConsularData(): Flowable<BaseResponse<MutableList<ConsularVO>>>

    //审核离开申请
    @POST("/v1/auth/worker/approval")
    fun staffApproval(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    //删除员工
    @DELETE("/v1/auth/worker/{key}")
    fun removeStaff(@Path("key") key: String): Flowable<BaseResponse<Any>>

    //拒绝离开审批
    @POST("/v1/auth/worker/refuse")
    fun staffRefused(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    //工单操作（处理，协助，审核）
    @POST("/v1/common/workorder")
    fun disposeOrder(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    //概况指标
    @GET("/v1/patrol/taskStatistics")
    fun getTaskStatistics(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<TaskStatisticsVO>>

    //创建工单（无工单需求）
    @POST("/v1/workorder")
    fun createWorkOrder(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    //坐标上报
    @POST("v1/manager/inspect/scan")
    fun managerPostTrack(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    //经理结束巡逻任务
    @POST("v1/manager/inspect/end")
    fun managerEndPatrol(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>

    //查询经理巡逻数据
    @POST("v1/manager/inspect/detail")
    fun patrolInfo(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<MangerPatrolVO>>

    //创建群聊
    @POST("/v1/common/workorder/call")
    fun createChatGroup(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<CreateGroupVO>>

    //一键催缴
    @POST("/v1/reminder")
    fun submitRemindeResults(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<Any>>


    /**
     * Although this is a lookup, it is a POST with a map body, as are all the scene calls below.
     */
    @POST("v1/scene/convenient/detail")
    fun sceneConvenient(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<SceneConvenientVO>>>

    /**
     * The map body goes to the space map path, and the reply is a list of SceneDeviceVO.
     */
    @POST("v1/scene/space/map")
    fun sceneDevice(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<SceneDeviceVO>>>

    //园区清洁
    @POST("v1/scene/clean/detail")
    fun sceneUserClean(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<SceneCleanVO>>

    //园区保安
    @POST("v1/scene/security/detail")
    fun sceneUserSecurity(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<SceneInfoVO>>

    //园区工程
    @POST("v1/scene/engineering/detail")
    fun sceneUserEngineer(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<SceneEngineerVO>>

    //园区顾问
    @POST("v1/scene/consul/detail")
    fun sceneUserConsul(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<SceneInfoVO>>

    /**
     * It returns one SceneUserLocationVO rather than a list.
     */
    @POST("v1/scene/user/coord")
    fun sceneUserLocation(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<SceneUserLocationVO>>

    /**
     * The reply is a list of SceneUserVO, parsed from the same kind of map body as the other scene
     * calls.
     */
    @POST("v1/scene/user/online")
    fun sceneUser(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<SceneUserVO>>>

    /**
     * sceneMeterList posts to the same path without the leading slash. This variant reads the list
     * items as SpaceItemVO.
     */
    @POST("/v1/scene/meter/list")
    fun getDeviceRecord(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<SpaceItemVO>>>

    /**
     * The reply is a single EquipmentDetailVO.
     */
    @POST("/v1/scene/equipment/detail")
    fun getDeviceDoorDetail(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<EquipmentDetailVO>>

    /**
     * It parses into a list of SpaceItemVO, the same item type as getDeviceRecord.
     */
    @POST("/v1/scene/device/detail")
    fun getSpaceDeviceDetail(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<SpaceItemVO>>>

    /**
     * This is the meter-list path again, written without a leading slash, so it resolves relative
     * to the base URL's path. The items are read as DeviceRecordVO.
     */
    @POST("v1/scene/meter/list")
    fun sceneMeterList(@Body map: MutableMap<String, Any>): Flowable<BaseResponse<MutableList<DeviceRecordVO>>>

    /**
     * This is a GET, so the map entries go into the query string. The reply is a single
     * BuildingCheckVO.
     */
    @GET("/v1/inspection/floorPointCount")
    fun getBuildClockInfo(@QueryMap map: MutableMap<String, Any>): Flowable<BaseResponse<BuildingCheckVO>>


    //商家保存
    @POST("v1/business/scouting/shop")
    fun addScoutingShop(@Body param: BusinessScoutingShopVO): Flowable<BaseResponse<Any>>

    //商家修改
    @PUT("v1/business/scouting/shop")
    fun updateScoutingShop(@Body param: BusinessScoutingShopVO): Flowable<BaseResponse<Any>>

    //商家列表
    @POST("v1/business/scouting/shop/list")
    fun scoutingShopList(@Body param: ScoutingShopListParam): Flowable<BaseResponse<DataList<BusinessScoutingShopVO>>>

    //商家-详情
    @GET("v1/business/scouting/shop/{primaryKey}")
    fun scoutingShopDetail(@Path("primaryKey") primaryKey: String): Flowable<BaseResponse<BusinessScoutingShopVO>>

    /**
     * The typed ScoutingAlbumParam body is posted, and the created album comes back as
     * ScoutingAlbumVO.
     */
    @POST("v1/business/scouting/album")
    fun scoutingAlbum(@Body param: ScoutingAlbumParam): Flowable<BaseResponse<ScoutingAlbumVO>>

    /**
     * The reply is wrapped in DataList, as in the other scouting list calls. The request body is
     * the typed ScoutingAlbumListParam.
     */
    @POST("v1/business/scouting/album/list")
    fun scoutingAlbumList(@Body param: ScoutingAlbumListParam): Flowable<BaseResponse<DataList<ScoutingAlbumListVO>>>

    //踏勘足迹列表
    @POST("v1/business/scouting/track/list")
    fun scoutingTrackList(@Body param: ScoutingTrackListParam): Flowable<BaseResponse<DataList<ScoutingTrackListVO>>>

    //标签-查询
    @POST("v1/business/scouting/tag/list")
    fun scoutingTagList(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<DataList<ScoutingTagListVO>>>


}
