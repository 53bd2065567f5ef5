/*
 * Declares the Retrofit endpoints for quality-unit data: worker lists and worker removal, the
 * current account's management unit, unit locations, on-duty workers and worker details. Each call
 * returns an RxJava Flowable of BaseResponse, so the request runs only when something subscribes.
 */
package com.elvitra.executive.modules.quality.service

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.quality.BusinessUnitWorkerInfoVO
import com.elvitra.executive.data.bean.quality.DeleteWorkerUser
import com.elvitra.executive.data.bean.quality.QualityLocationVO
import com.elvitra.executive.data.bean.quality.UnitVO
import com.elvitra.executive.data.bean.quality.WorkerClassesVO
import com.elvitra.executive.data.bean.quality.WorkerListVO
import com.elvitra.executive.data.bean.quality.WorkerOnlineVO
import com.elvitra.executive.data.bean.quality.WorkerVO

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface QualityService {



    /* 获取工班列表 */
    @POST("v1/quality/worker/list ")
    fun getWorkerList(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flowable<BaseResponse<WorkerListVO>>



    /*
    * 删除工班人员
    * */
    @POST("v1/quality/worker ")
    fun worker(@Body map: Map<String, @JvmSuppressWildcards Any?>): Flowable<BaseResponse<WorkerVO>>

    /*
    * 获取当前账号所属管理单位
    * */
    @GET("/v1/quality/unit")
    fun getUnit(): Flowable<BaseResponse<UnitVO>>


    /*
     * 根据管理单位获取区域
     * */
    @GET("/v1/quality/location/{unitKey}/{type}")
    fun getQualityLocation(@Path("unitKey") key : String,@Path("type") key1 : String): Flowable<BaseResponse<QualityLocationVO>>

    /*
     * 质量工班-获取在线工班
     * */
    @GET("/v1/quality/work/{unitKey}/{type}/{locationKey}")
    fun getWorkUser(@Path("unitKey") key : String, @Path("type") key1 : String, @Path("locationKey") key2 : String): Flowable<BaseResponse<WorkerClassesVO>>


    /*
     * 施工工人-删除工班人员
     * */
    @DELETE
    fun deleteWorkUser(@Url url: String): Flowable<BaseResponse<DeleteWorkerUser>>

    @GET("/v1/quality/worker/info/{unitKey}/{workerKey}")
    fun workerInfo(@Path("workerKey") workerKey : String,@Path("unitKey") unitKey : String): Flowable<BaseResponse<BusinessUnitWorkerInfoVO>>

    /**
     * Only the unit key varies, and it is URL-encoded into a single path segment.
     */
    @GET("/v1/quality/worker/online/{unitKey}")
    fun workerOnline(@Path("unitKey") unitKey : String): Flowable<BaseResponse<WorkerOnlineVO>>
}
