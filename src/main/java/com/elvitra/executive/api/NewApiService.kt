/*
 * Declares the Retrofit endpoints for work orders, inspections, role menus and project switching.
 * Each one is a POST to a relative path from NewUrlConstants and returns an RxJava Flowable.
 * Callers pass either a typed param object or a map as the request body. Most results arrive
 * wrapped in BaseResponse. Retrofit builds the implementation, so the base URL set on that
 * Retrofit instance comes before each path.
 */
package com.elvitra.executive.api

import com.syvara.core.app.net.base.BaseResponse
import com.elvitra.executive.data.bean.GetUndoCountVo
import com.elvitra.executive.data.bean.OrderCountBean
import com.elvitra.executive.data.bean.OrderReceivingCountVo
import com.elvitra.executive.data.bean.OrderReceivingList
import com.elvitra.executive.data.bean.SearchExcitationByUserVo
import com.elvitra.executive.data.bean.WorkOrderReportDetails
import com.elvitra.executive.data.bean.matter.RoleMenu
import com.elvitra.executive.data.param.OrderHistoryListParam
import com.elvitra.executive.data.param.OrderInspectionLogParam
import com.elvitra.executive.data.param.OrderInspectionPhotoParam
import com.elvitra.executive.data.param.OrderReceivingListParam
import com.elvitra.executive.data.param.OrderTypeAndPrimaryKeyParam
import com.elvitra.executive.data.param.ReportDetailsParam

import io.reactivex.Flowable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Default empty maps, as on orderReceivingCount, searchExcitationByUser, getUndoCount and
 * switchProject, let callers leave out the argument, but the call still passes an empty map as the
 * body. roleMenuList has no body at all. getUndoCount is the only one whose Flowable carries
 * GetUndoCountVo directly rather than inside BaseResponse, so its caller reads the result without
 * unwrapping.
 */
interface NewApiService {

    // 获取工单信息数量
    @POST(NewUrlConstants.ORDER_COUNT)
    fun orderCount(@Body map: Map<String, String>): Flowable<BaseResponse<OrderCountBean>>

    // 未完成工单列表
    @POST(NewUrlConstants.ORDER_PROCESSING_LIST)
    fun orderProcessingList(@Body param: OrderReceivingListParam): Flowable<BaseResponse<OrderReceivingList>>

    // 已完成工单列表
    @POST(NewUrlConstants.ORDER_COMPLATE_LIST)
    fun orderCompletedList(@Body param: OrderReceivingListParam):
            Flowable<BaseResponse<OrderReceivingList>>

    // 工单报修记录列表
    @POST(NewUrlConstants.ORDER_HISTORY_LIST)
    fun orderHistoryList(@Body param: OrderHistoryListParam): Flowable<BaseResponse<OrderReceivingList>>

    // 工单报修详情
    @POST(NewUrlConstants.WORK_ORDER_REPORT_DETAILS)
    fun reportDetails(@Body param: ReportDetailsParam): Flowable<BaseResponse<WorkOrderReportDetails>>

    // 待接单工单列表
    @POST(NewUrlConstants.ORDER_RECEIVING_LIST)
    fun orderReceivingList(@Body param: OrderReceivingListParam): Flowable<BaseResponse<OrderReceivingList>>

    // 待接单工单数量
    @POST(NewUrlConstants.ORDER_RECEIVING_COUNT)
    fun orderReceivingCount(@Body map: Map<String, String> = mutableMapOf()):
            Flowable<BaseResponse<OrderReceivingCountVo>>

    // 单子接驳
    @POST(NewUrlConstants.ORDER_RECEIPT)
    fun orderReceipt(@Body param: OrderTypeAndPrimaryKeyParam): Flowable<BaseResponse<Any>>

    // 获取调查反馈记录列表
    @POST(NewUrlConstants.SEARCH_EXCITATION_BY_USER)
    fun searchExcitationByUser(@Body map: MutableMap<String, Any?> = mutableMapOf()):
            Flowable<BaseResponse<SearchExcitationByUserVo>>

    // 查询用户的角色权限
    @POST(NewUrlConstants.ROLE_MENU_LIST)
    fun roleMenuList(): Flowable<BaseResponse<List<RoleMenu>>>

    // 巡检工单记录上传
    @POST(NewUrlConstants.ORDER_INSPECTION_LOG)
    fun orderInspectionLog(@Body param: OrderInspectionLogParam): Flowable<BaseResponse<Any>>

    // 巡检工单记录上传照片
    @POST(NewUrlConstants.ORDER_INSPECTION_PHOTO)
    fun orderInspectionPhoto(@Body param: OrderInspectionPhotoParam): Flowable<BaseResponse<Any>>

    // 巡检工单打卡开始
    @POST(NewUrlConstants.ORDER_INSPECTION_START)
    fun startInspection(@Body param: OrderTypeAndPrimaryKeyParam): Flowable<BaseResponse<Any>>

    // 巡检工单打卡结束
    @POST(NewUrlConstants.ORDER_INSPECTION_END)
    fun endInspection(@Body param: OrderTypeAndPrimaryKeyParam): Flowable<BaseResponse<Any>>

    //获取各角色未处理数量
    @POST(NewUrlConstants.GET_UN_DO_COUNT)
    fun getUndoCount(@Body map: MutableMap<String, Any?> = mutableMapOf()): Flowable<GetUndoCountVo>

    // 切換项目
    @POST(NewUrlConstants.SWITCH_PROJECT)
    fun switchProject(@Body map: MutableMap<String, String> = mutableMapOf()):
            Flowable<BaseResponse<Boolean>>

    // 工单接单
    @POST(NewUrlConstants.ORDER_RECEIVING)
    fun orderReceiving(@Body param: OrderTypeAndPrimaryKeyParam): Flowable<BaseResponse<Any>>
}
