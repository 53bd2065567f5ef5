/*
 * Holds the relative paths used in NewApiService's @POST annotations. They must be const vals
 * because annotation arguments have to be compile-time constants. Each path starts with a service
 * prefix such as workorder, workOrderService, homeSvc or project, so the endpoint groups sit under
 * different roots of one base URL.
 */
package com.elvitra.executive.api

/**
 * No path has a leading slash, so Retrofit resolves each one relative to the base URL's path
 * rather than the host root. For example, a base ending in /gateway/ plus
 * workorder/v0.1/api/order/count gives /gateway/workorder/v0.1/api/order/count.
 */
object NewUrlConstants {

    // 获取工单信息数量
    const val ORDER_COUNT = "workorder/v0.1/api/order/count"

    // 未完成工单列表
    const val ORDER_PROCESSING_LIST = "workorder/v0.1/api/order/processing/list"

    // 已完成工单列表
    const val ORDER_COMPLATE_LIST = "workorder/v0.1/api/order/complate/list"

    // 工单报修记录列表
    const val ORDER_HISTORY_LIST = "workorder/v0.1/api/order/history/list"

    // 工单报修详情
    const val WORK_ORDER_REPORT_DETAILS = "workorder/v0.1/api/work/order/report/details"

    // 待接单工单列表
    const val ORDER_RECEIVING_LIST = "workorder/v0.1/api/order/receiving/list"

    // 待接单工单数量
    const val ORDER_RECEIVING_COUNT = "workorder/v0.1/api/order/receiving/count"

    // 单子接驳
    const val ORDER_RECEIPT = "workOrderService/v0.1/api/order/receipt"

    // 获取调查反馈记录列表
    const val SEARCH_EXCITATION_BY_USER = "homeSvc/deploy/v0.1/deploy/excitation/SearchexcitationByUser"

    // 查询用户的角色权限
    const val ROLE_MENU_LIST = "workOrderService/v0.1/api/roleMenu/list"

    // 巡检工单记录上传
    const val ORDER_INSPECTION_LOG = "workOrderService/v0.1/api/order/inspection/log"

    // 巡检工单记录上传照片
    const val ORDER_INSPECTION_PHOTO = "workOrderService/v0.1/api/order/inspection/photo"

    // 巡检工单打卡开始
    const val ORDER_INSPECTION_START = "workOrderService/v0.1/api/order/inspection/start"

    // 巡检工单打卡结束
    const val ORDER_INSPECTION_END = "workOrderService/v0.1/api/order/inspection/end"

    // 获取各角色未处理数量
    const val GET_UN_DO_COUNT = "project/v0.1/houseArea/change/getUndoCount"

    // 切換项目
    const val SWITCH_PROJECT = "workOrderService/v0.1/api/switch/project"

    // 工单接单
    const val ORDER_RECEIVING = "workOrderService/v0.1/api/order/receiving"
}
