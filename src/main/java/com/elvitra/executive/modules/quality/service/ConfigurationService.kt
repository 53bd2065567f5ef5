/*
 * Declares the Retrofit endpoints for project configuration: points and patrol tasks, shifts and
 * operation types, management-unit settings, rail-border areas, image attachments and grid
 * settings. Each method returns an RxJava Flowable of BaseResponse, so no request is sent until
 * something subscribes, and the response body is parsed into the declared VO type. Request bodies
 * are either typed parameter objects or loose string-keyed maps, and map keys must match the
 * server's field names. Paths that begin with a slash resolve from the host root rather than under
 * the base URL's path, so the two path styles used here are not interchangeable.
 */
package com.elvitra.executive.modules.quality.service

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.ListRailBorderVO
import com.elvitra.executive.data.bean.SearchGridSettingsVO
import com.elvitra.executive.data.bean.quality.AddEntityVO
import com.elvitra.executive.data.bean.quality.DeleteGridSettingsVO
import com.elvitra.executive.data.bean.quality.DeleteOperationTreeVO
import com.elvitra.executive.data.bean.quality.EditGridSettingsVO
import com.elvitra.executive.data.bean.quality.GatePostListVO
import com.elvitra.executive.data.bean.quality.GetOperationManageDetailVO
import com.elvitra.executive.data.bean.quality.InsertImageAccessoryParam
import com.elvitra.executive.data.bean.quality.InsertImageAccessoryVO
import com.elvitra.executive.data.bean.quality.InsertOperationManageParam
import com.elvitra.executive.data.bean.quality.InsertOperationManageVO
import com.elvitra.executive.data.bean.quality.InsertRailBorderParam
import com.elvitra.executive.data.bean.quality.InsertRailBorderVO
import com.elvitra.executive.data.bean.quality.InsideBuildingPointListVO
import com.elvitra.executive.data.bean.quality.ListConsulAreaVO
import com.elvitra.executive.data.bean.quality.ListRailBorderParam
import com.elvitra.executive.data.bean.quality.PatrolPointCheckListVO
import com.elvitra.executive.data.bean.quality.PatrolTaskCreateVO
import com.elvitra.executive.data.bean.quality.PointCreateVO
import com.elvitra.executive.data.bean.quality.PointListVO
import com.elvitra.executive.data.bean.quality.PointQueryListVO
import com.elvitra.executive.data.bean.quality.SearchAndAreaLineVO
import com.elvitra.executive.data.bean.quality.SearchAreaLineVO
import com.elvitra.executive.data.bean.quality.ShiftCreateParam
import com.elvitra.executive.data.bean.quality.TaskListVO
import com.elvitra.executive.data.bean.quality.configuration.ListOperationManageVO
import com.elvitra.executive.data.bean.quality.configuration.ManageUnitConfigVO
import com.elvitra.executive.data.bean.quality.configuration.PatrolPointCreateParam
import com.elvitra.executive.data.bean.quality.configuration.PatrolPointListVO
import com.elvitra.executive.data.param.DeleteGridSettingsParam
import com.elvitra.executive.data.param.EditGridSettingsParam
import com.elvitra.executive.data.param.SearchGridSettingsParam

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ConfigurationService {

    /**
     * - 巡检采点/添加点位
     */
    @POST("v1/project/configuration/point/create")
    fun pointCreate(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flowable<BaseResponse<PointCreateVO>>


    /**
     * - 巡检管理/创建巡检任务
     */
    @POST("v1/project/configuration/patrol/task/create")
    fun patrolTaskCreate(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flowable<BaseResponse<PatrolTaskCreateVO>>


    /**
     * - 根据巡检任务查询点位
     */
    @GET("v1/project/configuration/patrol/point/list/{patrolTaskKey}")
    fun patrolPointList(@Path("patrolTaskKey") patrolTaskKey: String): Flowable<BaseResponse<PatrolPointListVO>>


    /**
     * - 查询点位分配执行人条件
     */
    @GET("v1/project/configuration/patrol/point/check/list/{patrolTaskKey}")
    fun patrolPointCheckList(@Path("patrolTaskKey") patrolTaskKey: String): Flowable<BaseResponse<PatrolPointCheckListVO>>


    /**
     * - 创建班次
     */
    @POST("v1/project/configuration/patrol/shift/create")
    fun patrolShiftCreate(@Body shiftCreateParam: ShiftCreateParam): Flowable<BaseResponse<Any>>


    /**
     * - 创建巡检点位
     */
    @POST("v1/project/configuration/patrol/point/create")
    fun patrolPointCreate(@Body createParam : PatrolPointCreateParam): Flowable<BaseResponse<Any>>


    /**
     * Sends a POST with no body parameters and no path variables, so the server response alone
     * fills AddEntityVO. Its slash-less path resolves under the base URL's path.
     */
    @POST("v1/configuration/addEntity")
    fun addEntity(): Flowable<BaseResponse<AddEntityVO>>



    /**
     * The leading slash makes Retrofit resolve this path against the host root and drop any path
     * in the base URL. For example, with a base URL ending in /api/, this request goes to
     * /v1/areasetting/searchAreaLine on the host, while the slash-less searchAndAreaLine goes to
     * /api/v1/areasetting/searchAndAreaLine. The map values are non-null Any, so callers cannot
     * place nulls in this body.
     */
    @POST("/v1/areasetting/searchAreaLine")
    fun searchAreaLine(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<SearchAreaLineVO>>>


    /*
    * 获取班次类型
    * */
    @GET("v1/configuration/listOperationManage/{manageUnitKey}")
    fun listOperationManage(@Path("manageUnitKey") key : String): Flowable<BaseResponse<List<ListOperationManageVO>>>

    /*
     * 获取生成班次详情
     * */
    @GET("v1/configuration/getOperationManageDetail/{operationKey}")
    fun getOperationManageDetail(@Path("operationKey") key : String): Flowable<BaseResponse<GetOperationManageDetailVO>>

    /*
     * 新增运营类型/班次
     * */
    @POST("v1/configuration/insertOperationManage")
    fun insertOperationManage(@Body param: InsertOperationManageParam): Flowable<BaseResponse<InsertOperationManageVO>>


    /*
     * 删除班次类型
     * */
    @DELETE("v1/configuration/deleteOperationTree/{operationKey}")
    fun deleteOperationTree(@Path("operationKey") key : String): Flowable<BaseResponse<DeleteOperationTreeVO>>


    /*
     * 获取管理单位内施工单位列表
     * */
    @GET("v1/project/configuration/gatePost/list/{operationKey}")
    fun gatePostList(@Path("operationKey") key : String): Flowable<BaseResponse<GatePostListVO>>


    /*
     * 获取管理单位设置
     * */
    @GET("v1/configuration/manageUnitConfig/{manageUnitKey}")
    fun manageUnitConfig(@Path("manageUnitKey") key : String): Flowable<BaseResponse<ManageUnitConfigVO>>

    /*
     * 运营管理-专管人员区域搜索
     * */
    @POST("/v1/configuration/listConsulArea")
    fun listConsulArea(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<ListConsulAreaVO>>


    /*
     * 轨道周围区域列表查询
     * */
    @POST("v1/configuration/listRailBorder")
    fun listRailBorder(@Body param: ListRailBorderParam): Flowable<BaseResponse<List<ListRailBorderVO>>>


    /*
     * 轨道周围区域添加
     * */
    @POST("v1/configuration/insertRailBorder")
    fun insertRailBorder(@Body param: InsertRailBorderParam): Flowable<BaseResponse<InsertRailBorderVO>>



    /*
     * 构筑物上传图片
     * */
    @POST("v1/configuration/insertImageAccessory")
    fun insertImageAccessory(@Body param: InsertImageAccessoryParam): Flowable<BaseResponse<InsertImageAccessoryVO>>



    /*
    * 查询项目下点位配置
    * */
    @GET("v1/project/configuration/point/queryList/{unitKey}/{operationKey}")
    fun pointQueryList(@Path("unitKey") key : String,@Path("operationKey") key1 : String): Flowable<BaseResponse<PointQueryListVO>>

    /*
    * 查询管理单位机构内采点信息
    * */
    @GET("v1/project/configuration/point/list/{manageUnitKey}/{pointType}")
    fun pointList(@Path("manageUnitKey") key : String,@Path("pointType") key1 : Int): Flowable<BaseResponse<PointListVO>>

    /*
     * 查询管理单位机构内巡检地点
     * */
    @GET("v1/project/configuration/task/list/{manageUnitKey}/{taskType}")
    fun taskList(@Path("manageUnitKey") key : String,@Path("taskType") key1 : Int): Flowable<BaseResponse<TaskListVO>>


    /**
     * 筛选条件Param
     * */
    @POST("v1/areasetting/searchAndAreaLine")
    fun searchAndAreaLine(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<SearchAndAreaLineVO>>>

    /*
     * 查询构筑物内采点信息  （巡检地点改名字--构筑物）
     * */
    @GET("v1/project/configuration/point/list/{manageUnitKey}/{pointType}")
    fun insideBuildingPointList(@Path("manageUnitKey") key : String,@Path("pointType") key1 : Int): Flowable<BaseResponse<List<InsideBuildingPointListVO>>>

    /**
     * 查询网格配置
     * */
    @POST("/v1/gridsettings/search")
    fun searchGridSettings(@Body param: SearchGridSettingsParam): Flowable<BaseResponse<List<SearchGridSettingsVO>>>

    /**
     * 修改网格配置
     * */
    @POST("/v1/gridsettings/edit")
    fun editGridSettings(@Body param: EditGridSettingsParam): Flowable<BaseResponse<EditGridSettingsVO>>

    /**
     * 删除网格配置
     * */
    @POST("/v1/gridsettings/delete")
    fun deleteGridSettings(@Body param: DeleteGridSettingsParam): Flowable<BaseResponse<DeleteGridSettingsVO>>








}
