/*
 * Declares the matter module's Retrofit endpoints: community, building and room lookups for
 * several business lines, work-order and cleaning submissions, personnel and room paging, a single
 * sign-on token and an H5 link. Each call returns a Flowable of BaseResponse, so the payload
 * arrives wrapped. Most paths come from UrlConstants in this package. {name} segments are filled
 * from @Path arguments, and @QueryMap entries are sent as query parameters.
 */
package com.elvitra.executive.modules.matter.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.modules.matter.model.request.CleaningParam
import com.elvitra.executive.modules.matter.model.request.MatterParam
import com.elvitra.executive.modules.matter.model.request.PhoneParam
import com.elvitra.executive.modules.matter.model.response.AreaRoomVO
import com.elvitra.executive.modules.matter.model.response.CleaningAreaVO
import com.elvitra.executive.modules.matter.model.response.CleaningVO
import com.elvitra.executive.modules.matter.model.response.CommunityVO
import com.elvitra.executive.modules.matter.model.response.H5UrlVO
import com.elvitra.executive.modules.matter.model.response.HouseNumberVO
import com.elvitra.executive.modules.matter.model.response.HousePageVO
import com.elvitra.executive.modules.matter.model.response.MatterTagsVO
import com.elvitra.executive.modules.matter.model.response.MeterTypeVO
import com.elvitra.executive.modules.matter.model.response.RoomPageVO
import com.elvitra.executive.modules.matter.model.response.UserTokenVO
import com.elvitra.executive.modules.taskpools.model.response.Bindle

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface MatterApiService {
    /**
     * 获取客户小区列表
     */
    @GET(UrlConstants.GET_COMMUNITY_LIST)
    fun getCommunityList(): Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取清洁区域列表
     */
    @GET(UrlConstants.GET_CLEANING_AREA_LIST)
    fun getCleaningAreaList(): Flowable<BaseResponse<List<CleaningAreaVO>>>

    /**
     * 获取客户楼号列表
     */
    @GET(UrlConstants.GET_HOUSE_NUMBER_LIST+"/{residenceKey}")
    fun getHouseNumberList(@Path("residenceKey")residenceKey:String): Flowable<BaseResponse<List<HouseNumberVO>>>
    /**
     * 模糊搜素户号
     */
    @GET(UrlConstants.GET_AREA_ROOM_LIST + "/{query}")
    fun getAreaRoomList(@Path("query") query: String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 提交事项
     */
    @POST(UrlConstants.SUBMIT_MATTER)
    fun submitMatter(@Body matterParam:MatterParam):Flowable<BaseResponse<String>>

    /**
     * 事项标签
     */
    @GET(UrlConstants.GET_MATTER_TAGS)
    fun getMatterTagsList():Flowable<BaseResponse<List<MatterTagsVO>>>




    /**
     * 获取上门清洁列表
     */
    @GET(UrlConstants.GET_CLEANING_LIST)
    fun getCleaningList():Flowable<BaseResponse<List<CleaningVO>>>

    /**
     * 上门清洁提交
     */
    @POST(UrlConstants.GET_CLEAN_SUBMIT)
    fun postCleaning(@Body param: CleaningParam):Flowable<BaseResponse<List<String>>>
    /**
     * 获取指定人员列表
     */
    @GET(UrlConstants.GET_GET_PERSON)
    fun getPersonnelList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>):Flowable<BaseResponse<List<Bindle>>>
    /**
     * 物业缴费
     */
    @GET(UrlConstants.GET_FEES_ROOM_LIST)
    fun getRoomList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>):Flowable<BaseResponse<RoomPageVO>>

    /**
     * 获取抄表类型
     */
    @GET("/v1/common/configuration/meter/type")
    fun getMeterType():Flowable<BaseResponse<List<MeterTypeVO>>>
    /**
     * 获取residenceKey
     */
    @GET(UrlConstants.GET_CB_COMMUNITY_LIST)
    fun getFJCommunityList():Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取housekeyList
     */
    @GET(UrlConstants.GET_CB_HOUSE_NUMBER_LIST+"/{residenceKey}/{operationType}")
    fun getCBHouseNumberList(@Path("residenceKey")residenceKey:String, @Path("operationType")operationType:String): Flowable<BaseResponse<List<HouseNumberVO>>>
    /**
     * 获取residenceKey
     */
    @GET(UrlConstants.GET_CB_COMMUNITY_LIST+"/{operationType}")
    fun getCBCommunityList(@Path("operationType")operationType:String): Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取模糊户号
     */
    @GET(UrlConstants.GET_CB_AREA_ROOM_LIST+"/{houseNumber}/{operationType}")
    fun getCBAreaRoomList(@Path("houseNumber")houseNumber:String,@Path("operationType")operationType:String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 获取模糊户号
     */
    @GET(UrlConstants.GET_CB_AREA_ROOM_LIST+"/{houseNumber}")
    fun getFJAreaRoomList(@Path("houseNumber")houseNumber:String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 获取housekeyList
     */
    @GET(UrlConstants.GET_HOUSE_NUMBER_LIST+"/{residenceKey}")
    fun getFJHouseNumberList(@Path("residenceKey")residenceKey:String): Flowable<BaseResponse<List<HouseNumberVO>>>

    /**
    * 获取residenceKey
    */
    @GET(UrlConstants.GET_WY_COMMUNITY_LIST)
    fun getWYCommunityList():Flowable<BaseResponse<List<CommunityVO>>>

    /**
     * 获取housekeyList
     */
    @GET(UrlConstants.GET_WY_HOUSE_NUMBER_LIST+"/{residenceKey}")
    fun getWYHouseNumberList(@Path("residenceKey")residenceKey:String): Flowable<BaseResponse<List<HouseNumberVO>>>

    /**
     * 获取模糊户号
     */
    @GET(UrlConstants.GET_WY_AREA_ROOM_LIST+"/{houseName}")
    fun getWYAreaRoomList(@Path("houseName")houseName:String): Flowable<BaseResponse<List<AreaRoomVO>>>

    /**
     * 获取租售精确户号
     */
    @GET(UrlConstants.GET_HOUSE_LIST)
    fun getHouseList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>):Flowable<BaseResponse<List<HousePageVO>>>

    /**
     * 获取单点登录userToken
     */
    @POST(UrlConstants.GET_SSO_POST)
    fun postUserToken(@Body phone:PhoneParam):Flowable<BaseResponse<UserTokenVO>>
    /**
     * 获取智慧学习h5连接
     */
    @POST("/v1/learn/research/form/biz/{projectKey}")
    fun postH5Url(@Path("projectKey") projectKey: String):Flowable<BaseResponse<H5UrlVO>>

    /**
     * 获取装修申请及审批记录
     */
    @GET(UrlConstants.GET_RENOVATION_DETAIL+"/{houseKey}")
    fun getRenovationDetail(@Path("houseKey") houseKey: String):Flowable<BaseResponse<Any>>
}
