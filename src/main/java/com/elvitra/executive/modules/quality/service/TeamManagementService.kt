/*
 * Declares the Retrofit endpoints behind team management: job-position categories, position lookup
 * by registration role, worker lists for dispatch and assignment, adding and removing assigned
 * workers, and consul-area assignment and lookup. Each call yields an RxJava Flowable of
 * BaseResponse that sends its request only when subscribed.
 */
package com.elvitra.executive.modules.quality.service

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.quality.AccessWorkerVO
import com.elvitra.executive.data.bean.quality.AreaConsulListVO
import com.elvitra.executive.data.bean.quality.DeleteWorkerParam
import com.elvitra.executive.data.bean.quality.WorkType
import com.elvitra.executive.data.bean.quality.WorkerListVO
import com.elvitra.executive.data.bean.quality.WorkerManager
import com.elvitra.executive.modules.login.model.bean.JobBean
import com.elvitra.executive.modules.task.model.request.AreaConsulParam

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TeamManagementService {


    /**
     * Matches the map shape that TeamManagementViewModel.saveWorkType builds, with keys
     * userPrimaryKey, groupPositions and dictKeys. Only the BaseResponse wrapper is typed; its
     * payload stays Any.
     */
    @POST("/v1/quality/worker/category/create")
    fun saveWorkType(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>


    //工种列表查询
    @POST("/v1/quality/worker/category/list")
    fun workTypeList(@Body param: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<WorkType>>


    //根据曾属单位获取职位
    @GET("/v1/register/job/list")
    fun getPositionList(@Query("registerRole") registerRole: String): Flowable<BaseResponse<List<JobBean>>>


    /*
    * 管理人员-派工-获取人员列表
    * */
    @POST("/v1/auth/manager/group/list")
    fun accessWorkerIndex(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<WorkerManager>>

    /*
    * 管理人员-分配作业人员列表
    * */
    @POST("/v1/quality/access/worker/list")
    fun accessWorkerList(@Body map: Map<String, String?>): Flowable<BaseResponse<WorkerListVO>>



    /*
    * 管理人员-分配作业人员列表Item点击啊
    * */
    @POST("/v1/quality/access/worker")
    fun addWorker(@Body map: Map<String, String?>): Flowable<BaseResponse<AccessWorkerVO>>

    /**
     * 指派网格
     */
    @POST("v1/inspection/area/consul")
    fun areaConsul(@Body param: AreaConsulParam): Flowable<BaseResponse<Any>>

    /**
     * 专管人员获取负责区域
     */
    @GET("v1/inspection/area/consul/list")
    fun areaConsulList(@Query("consulUserKey") consulUserKey: String): Flowable<BaseResponse<List<AreaConsulListVO>>>

    /*
    * 管理人员-分配作业人员列表Item中进行删除
    * */
    @POST("/v1/quality/access/worker/{teamType}")
    fun deleteWorker(@Path("teamType") teamType: String,@Body param: DeleteWorkerParam): Flowable<BaseResponse<AccessWorkerVO>>




}
