/*
 * Declares the Retrofit endpoints for the task-pool work-order flow: creating matters, listing
 * pending and dispatched orders, fetching crews and order details, and accepting, refusing,
 * arriving at, redispatching, completing or multiply dispatching orders. Each method returns an
 * RxJava Flowable of BaseResponse, so no request goes out until something subscribes. All paths
 * come from UrlConstants. QueryMap entries become URL query parameters, and Body arguments go to
 * the configured converter. Path values are substituted into the URL, so submitArrive("T1") posts
 * to /v1/common/workorder/arrive/T1.
 */
package com.elvitra.executive.modules.taskpools.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.modules.matter.model.request.MatterParam
import com.elvitra.executive.modules.taskpools.model.request.MultipleSendParam
import com.elvitra.executive.modules.taskpools.model.request.OrderDetailParam
import com.elvitra.executive.modules.taskpools.model.response.Bindle
import com.elvitra.executive.modules.taskpools.model.response.HaveSendVO
import com.elvitra.executive.modules.taskpools.model.response.NoSendVo
import com.elvitra.executive.modules.taskpools.model.response.OrderDetailVO

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Without this annotation Kotlin emits wildcard types such as Map<String, ? extends Object> in the
 * Java signatures, and Retrofit rejects parameter types containing wildcards, so the annotation
 * keeps them as plain Map<String, Object>.
 */
@JvmSuppressWildcards
interface TaskPoolsApiService {

    //提交事项
    @POST(UrlConstants.SUBMIT_MATTER)
    fun submitMatter(@Body matterParam: MatterParam): Flowable<BaseResponse<String>>

    //拒绝派单
    @POST(UrlConstants.SUBMIT_REFUSE)
    fun submitRefuse(@Body map: Map<String, String>): Flowable<BaseResponse<String>>

    //到达现场
    @POST(UrlConstants.SUBMIT_ARRIVE + "/{taskInfoKey}")
    fun submitArrive(@Path("taskInfoKey") taskInfoKey: String): Flowable<BaseResponse<String>>

    //接受派单
    @POST(UrlConstants.SUBMIT_ACCEPT + "/{taskInfoKey}/{projectTagKey}")
    fun submitAccept(@Path("taskInfoKey") taskInfoKey: String, @Path("projectTagKey") projectTagKey: String): Flowable<BaseResponse<String>>

    //待派单列表
    @GET(UrlConstants.GET_TASK_TODO_LIST_INFO)
    fun getNoSendList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<NoSendVo>>>

    //已派单列表
    @GET(UrlConstants.GET_TASK_HAVE_LIST_INFO)
    fun getHaveSendList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<HaveSendVO>>

    //获取维修人员分类列表
    @GET(UrlConstants.GET_GET_CREW_1)
    fun callList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<Bindle>>>

    //获取维修人员列表
    @GET(UrlConstants.GET_GET_CREW_2)
    fun getPersonnelList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<List<Bindle>>>

    //重新派单
    @POST(UrlConstants.DISPATCH_ORDER)
    fun dispatchOrder(@Body map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<Any>>

    //工单详情
    @GET(UrlConstants.GET_ORDER_DETAIL)
    fun getOrderDetailData(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): Flowable<BaseResponse<OrderDetailVO>>

    //完成工单
    @POST(UrlConstants.POST_ORDER_DETAIL_COMPLETE)
    fun postOrderDetailComplete(@Body param:OrderDetailParam): Flowable<BaseResponse<Any>>

    //多次派工
    @POST(UrlConstants.POST_MULTIPLE_SEND)
    fun postMultipleSend(@Body param:MultipleSendParam): Flowable<BaseResponse<Any>>

}
